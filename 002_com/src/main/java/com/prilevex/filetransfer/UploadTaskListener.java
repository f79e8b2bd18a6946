/*
 * Callbacks an Uploader makes; only onFail may throw, which lets it turn a failure into an
 * exception for the caller.
 */
package com.prilevex.filetransfer;

/**
 * Told by an Uploader how its upload goes. An exception thrown by onFail leaves Uploader.start.
 */
public interface UploadTaskListener
{
    void onStart();
    void onSuccess(Object returnedData);
    void onFail(Exception ex) throws Exception;
    void onProgress(double percent);
}
