/*
 * Copies a byte stream from a source into a target file, leaving connecting, length and stream
 * access to the subclass chosen by create. start writes the data in blocks and reports start,
 * length and cumulative progress to the listener, which must be set beforehand. A non-continuable
 * download records a SysDownloadingFile entry before it begins and removes that entry when it
 * completes or fails with an IOException. A continuable download appends to the existing file
 * instead.
 */
package com.prilevex.filetransfer;

import com.prilevex.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Downloader
{
	protected static final int MAX_BLOCK_SIZE = 1024 * 90;
    private boolean isContinuable;
    private FileOutputStream fileStream;
    private String targetFilePath;
    private String sourceLocation;
    private DownloadTaskListener listener;

    public Downloader(String sourceLocation, String targetFilePath)
    {
        this.sourceLocation = sourceLocation;
        this.targetFilePath = targetFilePath;
    }

    public void setContinuable(boolean continuable)
    {
        this.isContinuable = continuable;
    }

    public void setListener(DownloadTaskListener listener)
    {
        this.listener = listener;
    }

    protected void onWriteData() {

    }

    public void start() throws Exception
    {
        File file = new File(targetFilePath);
        // A non-continuable download whose target already exists counts as done and returns
        // without contacting the source or calling the listener.
        if (!isContinuable && file.exists()) {
            return;
        }

        if (StringHelper.isNullOrEmpty(sourceLocation) == true)
        {
            throw new Exception("sourceLocation");
        }

        if (!isContinuable)
        {
            SysDownloadingFile downloadingFile = new SysDownloadingFile(sourceLocation, targetFilePath);
            downloadingFile.save();
        }

        listener.onDownloadStart();

        try
        {
            fileStream = new FileOutputStream(targetFilePath, isContinuable);
            connectToSource();
            int totalLength = 0;
            int contentLength = this.getContentLength();
            listener.onGetFileLength(contentLength);
            InputStream input = getInputStream();
            int bytesRead;
            // the content length may be unknown (zero or negative)
            int bufferSize = contentLength > 0 ? Math.min(contentLength, MAX_BLOCK_SIZE) : MAX_BLOCK_SIZE;
            // For example, a length of 10,000 gives a 10,000-byte buffer, while a length of
            // 500,000 or an unknown length gives 92,160 bytes.
            byte[] buffer = new byte[bufferSize];
            while ((bytesRead = input.read(buffer, 0, bufferSize)) > 0)
            {
                fileStream.write(buffer, 0, bytesRead);
                onWriteData();
                totalLength += bytesRead;
                // Progress carries the total bytes written so far, not a percent, and is skipped
                // when the length is unknown.
                if (contentLength > 0) listener.onDownloadProgress(totalLength);
            }
            complete();
        }
		catch (IOException e)
		{
			// Only IOException triggers this cleanup. The partial file and its record are removed
			// before the exception is rethrown.
			if (!isContinuable)
			{
				new File(targetFilePath).delete();
				SysDowloadingFileStore.deleteByUrl(sourceLocation);
			}
			e.printStackTrace();
			throw e;
		}
	}

    protected abstract void connectToSource();

    protected abstract int getContentLength();

    protected abstract InputStream getInputStream();

    private void complete() throws IOException{
        fileStream.flush();
        fileStream.close();
        if (!isContinuable)
            SysDowloadingFileStore.deleteByUrl(sourceLocation);
    }

    /**
     * Sources starting with a slash are treated as local paths. Anything else goes to HTTP after
     * "localhost" is rewritten in the address.
     */
    public static Downloader create(String sourceLocation, String targetFilePath)
    {
        return sourceLocation.startsWith("/") ? new FileDumpDownloader(sourceLocation, targetFilePath) : new HttpDownloader(sourceLocation.replace("localhost", "10.0.2.2"), targetFilePath);
    }
}
