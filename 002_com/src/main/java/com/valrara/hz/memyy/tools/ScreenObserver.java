/*
 * Registers one receiver for the screen-on, screen-off and user-present broadcasts in
 * startObserver and forwards each of them to the listener. getScreenState asks PowerManager for
 * the current state and reports it the same way.
 */
package com.valrara.hz.memyy.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells its listener when the screen turns on or off and when the user unlocks the device.
 */
public class ScreenObserver {

	private Context context;
	private OnScreenStateListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				listener.onUserPresent();
			}
		}
	};

	public ScreenObserver(Context context) {
		this.context = context;
	}

	/**
	 * The listener is set only here, so this must come before getScreenState and before any
	 * broadcast.
	 */
	public void startObserver(OnScreenStateListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered in code, as the screen-on and screen-off broadcasts are not delivered to
		// receivers declared in the manifest.
		context.registerReceiver(receiver, filter);
	}

	/** Tells the listener whether the screen is on now. */
	public void getScreenState() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}

	public interface OnScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
