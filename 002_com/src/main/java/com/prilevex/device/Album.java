/*
 * Declares the gallery picker; open returns nothing, and the result arrives later.
 */
package com.prilevex.device;

/**
 * Picks a photo from the gallery; its path reaches the asking activity as an AppPickPhotoEvent.
 */
public interface Album {
    void open();
}
