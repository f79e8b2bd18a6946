/*
 * Compile-time constants that gate LogUtils output and supply its log tag.
 */
package com.valrara.hz.memyy.riqi.helper;

public class Config {




	public static final boolean DEBUG_ENABLE = true;
	public static final String DEBUG_TAG = "Tag";

}
