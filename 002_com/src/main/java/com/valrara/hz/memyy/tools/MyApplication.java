/*
 * Application subclass that, at process start, initialises the L helper with this context and
 * starts JPush with its debug mode on.
 */
package com.valrara.hz.memyy.tools;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.prilevex.lib.L;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		L.init(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
}
