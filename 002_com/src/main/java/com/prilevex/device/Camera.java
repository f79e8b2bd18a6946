/*
 * Declares the camera: isAvailable tells whether it can be used, and open starts a photo.
 */
package com.prilevex.device;

/**
 * Takes a photo; the photo's path reaches the asking activity as an AppTakePhotoEvent.
 */
public interface Camera {
    boolean isAvailable();

    void open();
}
