/*
 * Callbacks a Downloader makes: the start, the total length once known, then byte counts.
 */
package com.prilevex.filetransfer;

/**
 * Told by a Downloader how its copy goes; progress is the count of bytes written so far.
 */
public interface DownloadTaskListener
{
    void onDownloadStart();
    void onGetFileLength(int length);
    void onDownloadProgress(int bytes);
}
