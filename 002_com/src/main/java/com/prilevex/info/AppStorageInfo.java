package com.prilevex.info;

import com.prilevex.io.Asset;
import com.prilevex.io.FileContentType;

import java.io.File;

/**
 * The storage information of the app.
 */
public class AppStorageInfo {
    /**
     * Counts are held as int, and sizes as long byte counts.
     */
    private int fileCount;
    private long fileSize;
    private int imageFileCount;
    private long imageFileSize;
    private int videoFileCount;
    private long videoFileSize;

    /**
     * Gets the count of all the files in the app storage.
     */
    public int getFileCount() {
        return fileCount;
    }

    /**
     * Gets the size of all the files in the app storage.
     */
    public long getFileSize() {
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
    public long getImageFileSize() {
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
    public long getVideoFileSize() {
        return videoFileSize;
    }

    /**
     * Every file adds to the overall totals. Images also add to the image totals. Audio, video and
     * combined audio-video files add to the video totals. Other types count only in the overall
     * totals.
     */
    void scanFile(File file) {
        fileCount++;
        fileSize += file.length();
        Asset asset = new Asset(file);
        FileContentType type = asset.getContentType();
        if (type == FileContentType.Image) {
            imageFileCount++;
            imageFileSize += file.length();
        } else if (type == FileContentType.Audio || type == FileContentType.Video || type == FileContentType.AudioVideo) {
            videoFileCount++;
            videoFileSize += file.length();
        }
    }
}
