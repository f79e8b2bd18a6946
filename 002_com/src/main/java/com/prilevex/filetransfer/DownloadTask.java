/*
 * A Task that builds a Downloader for its URL and target path. It attaches a listener that turns
 * byte counts into fractions for reportProgress, then starts the download from execute. The start
 * callback is ignored.
 */
package com.prilevex.filetransfer;

import com.prilevex.task.Task;

/**
 * Downloads url to targetFilePath on a pool thread, reporting progress as a fraction from 0 to 1.
 */
public class DownloadTask extends Task
{
    private String url;
    private String targetFilePath;

    public DownloadTask(String url, String targetFilePath)
    {
        this.url = url;
        this.targetFilePath = targetFilePath;
    }

    public String getUrl()
    {
        return url;
    }

    public String getTargetFilePath()
    {
        return targetFilePath;
    }

    @Override
    public void execute() throws Exception
    {
        Downloader downloader = Downloader.create(url, targetFilePath);
        downloader.setListener(new DownloadTaskListener()
        {
            // Set by onGetFileLength and read by every later progress call.
            private int length;

            @Override
            public void onDownloadStart()
            {
            }

            @Override
            public void onGetFileLength(int length)
            {
                this.length = length;
            }

            @Override
            public void onDownloadProgress(int bytes)
            {
                // Called only when the length is known, so length is above zero.
                reportProgress((double) bytes / length);
            }
        });
        // Any exception from start leaves execute, which declares Exception.
        downloader.start();
    }
}
