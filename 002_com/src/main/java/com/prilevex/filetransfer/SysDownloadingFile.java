/*
 * Holds the source URL and target path of a download in progress and copies them to and from a
 * SysDownloadingFileDB row.
 */
package com.prilevex.filetransfer;

import java.io.File;

public class SysDownloadingFile
{
    private int autoID;
    private String url;
    private String saveToFilePath;
    public SysDownloadingFile(String url, String saveToFilePath)
    {
        this.url = url;
        this.saveToFilePath = saveToFilePath;
    }

    public SysDownloadingFile(SysDownloadingFileDB file)
    {
        this.autoID = file.autoID;
        this.url = file.url;
        this.saveToFilePath = file.saveToFilePath;
    }

    /**
     * Each call builds a fresh DB object from these fields and saves it, carrying over the autoID
     * that the second constructor reads.
     */
    public void save()
    {
        SysDownloadingFileDB file = new SysDownloadingFileDB();
        file.autoID = this.autoID;
        file.url = this.url;
        file.saveToFilePath = this.saveToFilePath;
        file.save();
    }

    public void deleteFile()
    {
        new File(saveToFilePath).delete();
    }

}
