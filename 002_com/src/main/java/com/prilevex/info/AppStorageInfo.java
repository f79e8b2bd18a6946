package com.prilevex.info;

import com.prilevex.io.Asset;
import com.prilevex.io.FileContentType;

import java.io.File;

/**
 * The storage information of the app.
 */
public class AppStorageInfo {
    /**
     * Sizes are byte counts held as int. Each file length is cast to int before it is added.
     */
    private int fileCount;
    private int fileSize;
    private int imageFileCount;
    private int imageFileSize;
    private int videoFileCount;
    private int videoFileSize;

    /**
     * Gets the count of all the files in the app storage.
     */
    public int getFileCount() {
        return fileCount;
    }

    /**
     * Gets the size of all the files in the app storage.
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * Gets the count of the image files in the app storage.
     */
    public int getImageFileCount() {
        return imageFileCount;
    }

    /**
     * Gets the size of the image files in the app storage.
     */
    public int getImageFileSize() {
        return imageFileSize;
    }

    /**
     * Gets the count of the video and audio files in the app storage.
     */
    public int getVideoFileCount() {
        return videoFileCount;
    }

    /**
     * Gets the size of the video and audio files in the app storage.
     */
    public int getVideoFileSize() {
        return videoFileSize;
    }

    /**
     * Every file adds to the overall totals. Images also add to the image totals. Audio, video and
     * combined audio-video files add to the video totals. Other types count only in the overall
     * totals.
     */
    void scanFile(File file) {
        fileCount++;
        fileSize += (int) file.length();
        Asset asset = new Asset(file);
        FileContentType type = asset.getContentType();
        if (type == FileContentType.Image) {
            imageFileCount++;
            imageFileSize += (int) file.length();
        } else if (type == FileContentType.Audio || type == FileContentType.Video || type == FileContentType.AudioVideo) {
            videoFileCount++;
            videoFileSize += (int) file.length();
        }
    }
}
