/*
 * Implements Downloader's source steps for a path on the device. No connection is needed, the
 * length is the file's size, and the stream opens the file lazily. The source path is also passed
 * to the base constructor in place of a URL.
 */
package com.prilevex.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * "Downloads" a local file by copying it.
 */
public class FileDumpDownloader extends Downloader
{
    private String sourceFilePath;

    public FileDumpDownloader(String sourceFilePath, String targetFilePath)
    {
        super(sourceFilePath, targetFilePath);
        this.sourceFilePath = sourceFilePath;
    }

    @Override
    protected void connectToSource()
    {
    }

    @Override
    protected int getContentLength()
    {
        // File.length gives 0 for a missing file.
        return (int) new File(sourceFilePath).length();
    }

    /**
     * The file is opened on the first read, so a missing source throws its IOException there.
     */
    @Override
    protected InputStream getInputStream()
    {
        // FilterInputStream is built with a null inner stream, and in is filled on the first read.
        return new FilterInputStream(null)
        {
            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException
            {
                // Every read after the first reuses the stream opened here.
                if (in == null) in = new FileInputStream(sourceFilePath);
                return in.read(buffer, offset, count);
            }
        };
    }
}
