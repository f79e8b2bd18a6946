/*
 * Outcome callbacks for a single download: the saved path on success, nothing on failure.
 */
package com.prilevex.filetransfer;

/**
 * Told, on the UI thread, how one download given to L.file.download ended.
 */
public interface InlineDownloadListener
{
    void succeeded(String savedToPath);
    void failed();
}
