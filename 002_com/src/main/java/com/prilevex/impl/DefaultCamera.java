/*
 * Reports whether the device has any camera and starts OpenCameraOperation to take the picture.
 */
package com.prilevex.impl;

import android.content.pm.PackageManager;

import com.prilevex.AppContext;
import com.prilevex.device.Camera;
import com.prilevex.operations.OpenCameraOperation;

/**
 * Takes the photo with the device's camera app.
 */
public class DefaultCamera implements Camera {
    @Override
    public boolean isAvailable() {
        // Any camera counts, front, back or external.
        return AppContext.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    public void open() {
        new OpenCameraOperation().start();
    }
}
