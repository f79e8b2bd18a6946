/*
 * Declares a file picker; open returns nothing and only starts the pick.
 */
package com.prilevex.device;

/**
 * Picks a file from anywhere on the device.
 */
public interface FileBrowser {
    void open();
}
