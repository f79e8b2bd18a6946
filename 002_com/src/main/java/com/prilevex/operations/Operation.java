/*
 * Tracks the one operation waiting for an activity result in a static field. start sets it before
 * launching the intent, and handle clears it and passes the result on. save and restore carry it
 * through a Bundle while the activity is recreated, which is why Operation is Serializable.
 */
package com.prilevex.operations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilevex.AppContext;

import java.io.Serializable;

/**
 * Something done by another app through startActivityForResult, such as taking a photo. One
 * operation is pending at a time; its activity hands the result to handle, and save and restore
 * keep it across the activity being recreated.
 */
public abstract class Operation implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String BUNDLE_KEY = "com.prilevex.operations.Operation";
	private static final int REQUEST_CODE = 0x5052;
	private static Operation pendingOperation;

	/**
	 * Starts the intent from the current activity. Nothing happens when createIntent gives null.
	 */
	public void start() {
		Intent intent = createIntent();
		if (intent != null) {
			// Set before launching so handle finds it when the result comes back; a second start
			// replaces the first.
			pendingOperation = this;
			Activity activity = AppContext.getContext();
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}

	public abstract void onActivityResult(Intent data, int resultCode);

	protected abstract Intent createIntent();

	/**
	 * Gives the result to the pending operation, if any, which is then done.
	 */
	public static void handle(Intent data, int resultCode) {
		Operation operation = pendingOperation;
		// Cleared before the callback, so an onActivityResult that starts a new operation keeps
		// that one pending.
		pendingOperation = null;
		if (operation != null)
			operation.onActivityResult(data, resultCode);
	}

	public static void save(Bundle outState) {
		if (outState != null && pendingOperation != null)
			outState.putSerializable(BUNDLE_KEY, pendingOperation);
	}

	public static void restore(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY))
			pendingOperation = (Operation) savedInstanceState.getSerializable(BUNDLE_KEY);
	}
}
