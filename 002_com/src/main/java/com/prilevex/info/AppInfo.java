package com.prilevex.info;

import android.os.Build;

import com.prilevex.AppContext;

/**
 * Information of the app.
 */
public class AppInfo {
    /**
     * Cached after the first call, since the package name does not change while the app runs.
     */
    private static String requestInfo;

    /**
     * Gets the name of the app for making HTTP request. The name is the last
     * part of the package name of the app.
     */
    public static String getRequestInfo() {
        if (requestInfo == null) {
            String name = AppContext.getApplication().getPackageName();
            // Keeps the text after the last dot, e.g. "com.example.demo" gives "demo". A name
            // without a dot is kept whole.
            requestInfo = name.substring(name.lastIndexOf(".") + 1);
        }
        return requestInfo;
    }

    /**
     * Gets the SDK version of the Android system this app runs on.
     */
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Gets the brand name of this phone.
     */
    public static String getPhoneBrandName() {
        return Build.BRAND;
    }
}
