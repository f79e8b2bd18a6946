package com.prilevex;

/**
 * Implemented by an activity that picks photos with L.device.pickPhoto.
 */
public interface AppPickPhotoEvent {
	/**
	 * filePath is a copy of the picked photo, or null when it could not be loaded.
	 */
	void appPickPhoto(String filePath);
}
