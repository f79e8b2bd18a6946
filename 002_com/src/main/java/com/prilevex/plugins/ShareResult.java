/*
 * Outcome of a share, built only through its two factories: success has no message, and fail
 * carries a message and leaves isSucceeded false.
 */
package com.prilevex.plugins;

public class ShareResult {
	public static ShareResult success() {
		ShareResult instance = new ShareResult();
		instance.isSucceeded = true;
		return instance;
	}

	public static ShareResult fail(String message) {
		ShareResult instance = new ShareResult();
		instance.message = message;
		return instance;
	}

	public boolean isSucceeded() {
		return isSucceeded;
	}

	public String getMessage() {
		return message;
	}

	private boolean isSucceeded;
	private String message;
}
