/*
 * Holds static state for the whole process: the signed-in user's details and flags, which other
 * classes read and write, version strings, and server addresses built once when the class loads.
 * index starts at 2, and each list callback in WodeBingLiUI lowers it by one.
 */
package com.valrara.hz.memyy.utils;

import android.graphics.Bitmap;

import com.prilevex.AppContext;
import com.valrara.hz.memyy.R;

import java.util.Scanner;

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
	// 服务器地址：res/raw/service_metadata.xml 中名为 api 的 Url，唯一指向服务器的设置
	public static final String serverUrl = new Scanner(AppContext.getApplication().getResources().openRawResource(R.raw.service_metadata)).findWithinHorizon("(?<=<Url Name=\"api\" Value=\")[^\"]+", 0);
	// 图片地址前缀，后接文件名
	protected static final String servicePath = serverUrl + "/memyh/resources/uploadFile/";
	// 小贴士地址前缀，后接小贴士编号
	public static final String xiaotieShiPath = serverUrl + "/mem2/tConsiderate/tip?tipsId=";

	public static final String NaozhongPackage = "com.valrara.nz.memyy";
	public static final String NaozhongLauncher = NaozhongPackage + ".alarm.MainActivity";

	public static String version = "";// 当前程序版本号
	public static String versionNew = "";// 最新版本号
	public static String versionNewURL = "";
	
	public static boolean isQingqiu = false;
	
	public static boolean isZhuce = false;
	
	public static String yanzhengma = "";
	
}
