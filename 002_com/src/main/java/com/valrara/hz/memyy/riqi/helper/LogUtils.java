/*
 * Static logging helpers that write to android.util.Log under Config.DEBUG_TAG only while isDebug
 * is true, and fall back to standard output when the Log call throws.
 */
package com.valrara.hz.memyy.riqi.helper;

import android.util.Log;

public class LogUtils {
	
	/**
	 * Copied once at class load from a compile-time constant; nothing in this class reassigns it.
	 */
	private static boolean isDebug =Config.DEBUG_ENABLE;
	
	public static void debug(String str) {
		if (isDebug) {
			try {
			   Log.d(Config.DEBUG_TAG,str);
			} catch (Exception e) {
				System.out.println(Config.DEBUG_TAG+">>>" + str);
			}
		}
	}
	public static void warn(String str) {
		if (isDebug) {
			try {
			   Log.w(Config.DEBUG_TAG,str);
			} catch (Exception e) {
				System.out.println(Config.DEBUG_TAG+">>>" + str);
			}
		}
	}
	
	/**
	 * Logs t.toString() through warn(String), then prints the stack trace to standard error.
	 */
	public static void warn(Throwable t){
		if (isDebug) {
			warn(t.toString());
			t.printStackTrace();
		}
	}
	
	public static void error(String str) {
		if (isDebug) {
			try {
			   Log.e(Config.DEBUG_TAG,str);
			} catch (Exception e) {
				System.out.println(Config.DEBUG_TAG+">>>" + str);
			}
		}
	}
	public static void error(Throwable t){
		if (isDebug) {
			error(t.toString());
			t.printStackTrace();
		}
	}
	
	
	
	
}
