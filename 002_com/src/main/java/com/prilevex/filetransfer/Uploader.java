/*
 * Sends one HTTP POST whose content type and body come from subclasses, then reads the reply and
 * reports the outcome to a listener. start opens the connection and writes the body. It then reads
 * either the normal or the error stream depending on the status, and decodes the text when a
 * response type is given and returnsData is set. Any failure along the way, including a non-200
 * status or a decoding error, goes to onFail, with the raw reply kept as the error message. A
 * do-nothing listener is installed by default, so start works before setListener is called.
 */
package com.prilevex.filetransfer;

import com.prilevex.http.DecodingException;
import com.prilevex.http.ServiceMethod;
import com.prilevex.http.decoding.HttpPayloadDecoder;
import com.prilevex.io.StreamReader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Uploader
{
    protected static final int MAX_BLOCK_SIZE = 1024 * 90;
    private Class<?> responseType;
    private ServiceMethod serviceMethod;
    private boolean returnsData;
    private String url;
    public HttpPayloadDecoder decoder;
    protected UploadTaskListener listener;
    private int httpCode;
    private String errorMessage;
    public Uploader(Class<?> responseType, ServiceMethod serviceMethod, boolean returnsData, String url)
    {
        this.responseType = responseType;
        this.serviceMethod = serviceMethod;
        this.returnsData = returnsData;
        this.url = url;
        this.listener = new UploadTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object returnedData) {

            }

            @Override
            public void onFail(Exception ex) {

            }

            @Override
            public void onProgress(double percent) {

            }
        };
    }
    public void setListener(UploadTaskListener listener)
    {
        this.listener = listener;
    }
    public int getHttpCode()
    {
        return httpCode;
    }
    public String getErrorMessage()
    {
        return errorMessage;
    }
    public void start() throws Exception
    {
        listener.onStart();
        String responseText = null;
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setReadTimeout(serviceMethod.getTimeout());
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", getContentType());
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            setBodyData(dos);
            dos.flush();
            dos.close();
            this.httpCode = con.getResponseCode();
            InputStream inStream;
            // Non-200 replies are read from the error stream so their body can still be kept as
            // the error message.
            if (httpCode == HttpURLConnection.HTTP_OK)
                inStream = con.getInputStream();
            else
                inStream = con.getErrorStream();
            responseText = new StreamReader(inStream).closeWhenFinish().readAsText();
            if (httpCode != HttpURLConnection.HTTP_OK)
            {
                // The exception carries no message; callers get the reply text through
                // getErrorMessage instead.
                throw new Exception();
            }
            Object returnedData = null;
            if (responseType != null)
            {
                try
                {
                    if (returnsData)
                    {
                        HttpPayloadDecoder decoder = serviceMethod.getDecoder(responseType);
                        returnedData = decoder.decode(responseText, responseType);
                    }
                }
                catch (Exception e)
                {
                    // Wrapping keeps decode failures apart from transport failures, and the outer
                    // catch still routes them to onFail.
                    throw new DecodingException(e.getMessage());
                }
            }
            listener.onSuccess(returnedData);
        }
        catch (Exception e)
        {
            // responseText stays null if the failure came before the reply was read, for example
            // while connecting or writing the body.
            this.errorMessage = responseText;
            listener.onFail(e);
            e.printStackTrace();
        }
    }
    /**
     * The file this upload sends, which names its UploadTask.
     */
    public abstract File getFile();
    protected abstract String getContentType();
    protected abstract void setBodyData(OutputStream dos) throws Exception;
}
