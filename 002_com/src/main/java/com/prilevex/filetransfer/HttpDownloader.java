/*
 * Implements Downloader's source steps over HTTP. connectToSource opens the connection object,
 * getContentLength reads the length header, and the stream fetches the body on its first read.
 * connectToSource must run before the other two, because both use connection.
 */
package com.prilevex.filetransfer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads with a GET request.
 */
public class HttpDownloader extends Downloader
{
    private String url;
    private HttpURLConnection connection;

    public HttpDownloader(String url, String targetFilePath)
    {
        super(url, targetFilePath);
        this.url = url;
    }

    @Override
    protected void connectToSource()
    {
        try
        {
            // openConnection only prepares the request; nothing is sent yet.
            connection = (HttpURLConnection) new URL(url).openConnection();
        }
        catch (IOException e)
        {
            // Wrapped in an unchecked exception because the overridden method declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * -1 when the server sends no length or cannot be reached.
     */
    @Override
    protected int getContentLength()
    {
        // Asking for the length makes HttpURLConnection send the request if it has not yet done
        // so.
        return connection.getContentLength();
    }

    /**
     * The response body is opened on the first read, so a failed request (for example a 404)
     * throws its IOException from the read, where Downloader removes the partial file.
     */
    @Override
    protected InputStream getInputStream()
    {
        return new FilterInputStream(null)
        {
            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException
            {
                // connection.getInputStream throws for an error status, e.g. FileNotFoundException
                // on a 404.
                if (in == null) in = connection.getInputStream();
                return in.read(buffer, offset, count);
            }
        };
    }
}
