package com.prilevex;

/**
 * Implemented by an activity that takes photos with L.device.takePhoto.
 */
public interface AppTakePhotoEvent {
	/**
	 * filePath is the saved photo, or null when it could not be loaded.
	 */
	void appTakePhoto(String filePath);
}
