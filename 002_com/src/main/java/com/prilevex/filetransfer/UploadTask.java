/*
 * Wraps an Uploader as a pool task and acts as its listener, capturing the HTTP code, the decoded
 * data or the error text as the upload reports them.
 */
package com.prilevex.filetransfer;

import com.prilevex.task.Task;

import java.io.File;

public class UploadTask extends Task implements UploadTaskListener
{
    private Uploader uploader;
    private String url;
    private File file;
    private int httpCode;
    private String errorMessage;
    private Object returnedData;


    public UploadTask(String url, Uploader uploader)
    {
        this.url = url;
        this.uploader = uploader;
        // The file is read once here, so getFilePath reflects the uploader's file at construction
        // time.
        this.file = uploader.getFile();
        uploader.setListener(this);
        super.setFeature(Feature.FileUpload);
    }

    public String getFilePath()
    {
        return file.getAbsolutePath();
    }
    public String getUrl()
    {
        return url;
    }
    public File getFile()
    {
        return file;
    }
    public int getHttpCode()
    {
        return httpCode;
    }
    public String getErrorMessage()
    {
        return errorMessage;
    }
    public Object getReturnedData()
    {
        return returnedData;
    }

    @Override
    public void execute() throws Exception
    {
        uploader.start();
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onSuccess(Object returnedData)
    {
        // This runs inside the uploader's start, so these values are set before execute returns.
        this.httpCode = uploader.getHttpCode();
        this.returnedData = returnedData;
    }

    @Override
    public void onFail(Exception ex) throws Exception
    {
        this.httpCode = uploader.getHttpCode();
        this.errorMessage = uploader.getErrorMessage();
        // Rethrowing makes uploader.start, and so execute, end with the exception instead of the
        // uploader swallowing it.
        throw ex;
    }

    @Override
    public void onProgress(double percent)
    {
        super.reportProgress(percent);
    }
}
