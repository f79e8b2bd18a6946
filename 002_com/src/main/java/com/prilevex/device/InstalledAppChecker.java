/*
 * Reports whether a package is installed by asking the application's package manager for its info
 * and treating a not-found exception as absent; two helpers apply this to fixed package names.
 */
package com.prilevex.device;

import android.content.pm.PackageManager;

import com.prilevex.AppContext;

// 检查操作系统上已安装的应用程序。
public class InstalledAppChecker {
    // 检查是否存在已安装的包。
    public static boolean isInstalled(String packageName) {
        // 查找软件包包裹信息。
        PackageManager pkgManager = AppContext.getApplication().getPackageManager();
        boolean appInstalled = true;

        try {
            // Only whether this throws matters; the returned info is discarded.
            pkgManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }
    // 检查操作系统上是否已安装QQ。
    public static boolean isQQInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }
    // 检查操作系统上是否已安装微信。
    public static boolean isWeixinInstalled() {
        return isInstalled("com.tencent.mm");
    }
}
