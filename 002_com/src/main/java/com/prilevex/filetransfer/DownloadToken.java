/*
 * A mutable record with public fields; percent starts at 0.0, the Java default.
 */
package com.prilevex.filetransfer;

/**
 * Marks a URL as downloading and holds its progress, a fraction from 0 to 1.
 */
public class DownloadToken
{
    public String url;
    public double percent;

    public DownloadToken(String url)
    {
        this.url = url;
    }
}
