/*
 * Static entry points that route device results to the current activity by checking which event
 * interface it implements, and show messages as toasts. A result whose activity lacks the matching
 * interface is dropped without notice.
 */
package com.prilevex;

import android.app.Activity;

import com.prilevex.lib.L;

/**
 * Hands device results to the current activity, which is the one that asked for them: it is back
 * in front when its camera, gallery or file picker returns.
 */
public class AppEventDispatcher {

	public static void dispatchAppTakePhoto(String filePath) {
		Activity activity = AppContext.getContext();
		// instanceof is false for null, so with no current activity nothing runs.
		if (activity instanceof AppTakePhotoEvent)
			((AppTakePhotoEvent) activity).appTakePhoto(filePath);
	}

	public static void dispatchAppPickPhoto(String filePath) {
		Activity activity = AppContext.getContext();
		if (activity instanceof AppPickPhotoEvent)
			((AppPickPhotoEvent) activity).appPickPhoto(filePath);
	}

	public static void dispatchAppPickFile(String filePath) {
		Activity activity = AppContext.getContext();
		if (activity instanceof AppPickFileEvent)
			((AppPickFileEvent) activity).appPickFile(filePath);
	}

	// Audio events have no receiver: no activity listens to playback.
	public static void dispatchAppStartPlayingAudio(String filePath) {
	}

	public static void dispatchAppStopPlayingAudio(String filePath) {
	}

	public static void dispatchAppPlayAudio(String filePath, int time, TimeSpan duration) {
	}

	// Errors, warnings and notices are shown to the user as a toast of the string resource.
	public static void dispatchError(int resourceId) {
		L.showToast(resourceId);
	}

	/**
	 * Warnings and notices reach the user exactly as errors do.
	 */
	public static void dispatchWarning(int resourceId) {
		L.showToast(resourceId);
	}

	public static void dispatchInfo(int resourceId) {
		L.showToast(resourceId);
	}
}
