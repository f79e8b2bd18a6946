/*
 * Package and activity class name of the reminder screen TestReceiver opens.
 */
package com.valrara.nz.memyy.util;

public class AppStore {
	public static final String HZ_PACKAGENAME = "com.valrara.hz.memyy";
	public static final String HZ_PACKAGENAME_LAUNCHER = "com.valrara.hz.memyy."+"activity.NaozhongTixingActivity";
}
