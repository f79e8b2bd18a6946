package com.valrara.hz.memyy.utils;

import android.graphics.Bitmap;

/**
 * These are process-wide mutable static fields. Their values last only as long as the process.
 */
public class AppStore {

	public static String name;
	public static int autoId;
	public static int sex;
	public static String phone;
	public static String txUrl;
	public static int age;
	public static String isTiXing= "";
	public static boolean isOK=false;
	public static String UUID="";
	public static int index = 2;
	
	public static Bitmap bitmap;
	public static int	isChanged = -1;
	// 图片地址前缀，后接文件名
	protected static final String servicePath = "http://203.0.113.10:18080/memyh/resources/uploadFile/";
	// 小贴士地址前缀，后接小贴士编号
	public static final String xiaotieShiPath = "http://203.0.113.10:18080/mem2/tConsiderate/tip?tipsId=";

	public static final String NaozhongPackage = "com.valrara.nz.memyy";
	/**
	 * This is the fully qualified launcher activity of a separate package.
	 */
	public static final String NaozhongLauncher = NaozhongPackage + ".alarm.MainActivity";

	public static String version = "";// 当前程序版本号
	public static String versionNew = "";// 最新版本号
	public static String versionNewURL = "";
	
	public static boolean isQingqiu = false;
	
	public static boolean isZhuce = false;
	
	public static String yanzhengma = "";
	
}
