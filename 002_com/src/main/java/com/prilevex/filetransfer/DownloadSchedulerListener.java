/*
 * Progress passes the running DownloadTask itself rather than a number; the end calls give the
 * URL, and success also gives the saved path.
 */
package com.prilevex.filetransfer;

/**
 * Events of the downloads run by DownloadScheduler, keyed by URL.
 */
public interface DownloadSchedulerListener
{
    void downloadSubmitted(String url);
    void downloadStarted(String url);
    void downloadProgress(String url, DownloadTask task);
    void downloadSucceeded(String url, String savedTo);
    void downloadFailed(String url);
}
