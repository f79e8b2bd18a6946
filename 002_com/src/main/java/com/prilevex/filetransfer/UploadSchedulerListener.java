/*
 * The upload counterpart of DownloadSchedulerListener: progress is a plain fraction, and success
 * carries whatever data the upload returned.
 */
package com.prilevex.filetransfer;

/**
 * Events of the uploads run by UploadScheduler, keyed by file path.
 */
public interface UploadSchedulerListener
{
    void uploadSubmitted(String filePath);
    void uploadStarted(String filePath);
    void uploadProgress(String filePath, double percent);
    void uploadSucceeded(String filePath, Object returnedData);
    void uploadFailed(String filePath);
}
