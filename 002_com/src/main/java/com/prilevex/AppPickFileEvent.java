package com.prilevex;

/**
 * Implemented by an activity that picks files with L.device.pickFile.
 */
public interface AppPickFileEvent {
	/**
	 * filePath is a copy of the picked file, or null when it could not be read.
	 */
	void appPickFile(String filePath);
}
