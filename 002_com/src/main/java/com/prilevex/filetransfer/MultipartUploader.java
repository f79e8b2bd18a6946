/*
 * Builds a multipart/form-data POST body from parallel arrays of parameter names and values. Asset
 * values become file parts and all other values become plain text fields. Parts are separated by a
 * boundary of four dashes and the current time in milliseconds, and getContentType reports the
 * same boundary.
 */
package com.prilevex.filetransfer;

import com.prilevex.http.ServiceMethod;
import com.prilevex.io.Asset;

import java.io.File;
import java.io.OutputStream;

public class MultipartUploader extends Uploader
{
    private String[] parameterNames;
    private Object[] values;
    private String boundary;
    public MultipartUploader(Class<?> responseType, ServiceMethod serviceMethod, boolean returnsData, String url, String[] parameterNames, Object[] values)
    {
        super(responseType, serviceMethod, returnsData, url);
        this.parameterNames = parameterNames;
        this.values = values;
        this.boundary = "----" + System.currentTimeMillis();
    }

    /**
     * The first Asset's file, or null when no value is an Asset.
     */
    @Override
    public File getFile()
    {
        for (Object value : values)
        {
            if (value instanceof Asset)
                return new File(((Asset) value).getFileUri());
        }
        return null;
    }

    @Override
    protected String getContentType()
    {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    protected void setBodyData(OutputStream dos) throws Exception
    {
        // index starts at the array length, so when no value is an Asset every value is written as
        // a text field.
        int index = values.length;
        for (int i = 0; i <= values.length - 1; i++)
        {
            if (values[i] instanceof Asset)
            {
                index = i;
                break;
            }
        }

        // Every value from the first Asset onward must be an Asset. For example, values {"a", 5,
        // asset1, asset2} give index 2: the two file parts are written first, then the fields "a"
        // and 5, then the closing boundary.
        for (int i = index; i <= values.length - 1; i++)
        {
            Asset asset = (Asset) values[i];
            String assetHeaderText = "--" + boundary + "\r\n"
                    + String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", parameterNames[i], asset.getFileName())
                    + String.format("Content-Type: %s\r\n\r\n", asset.getHttpMimeType());
            dos.write(assetHeaderText.getBytes());
            asset.dump(dos);

            dos.write("\r\n".getBytes());
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= index - 1; i++)
        {
            builder.append("--").append(boundary).append("\r\n")
                    .append(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", parameterNames[i]))
                    .append("\r\n").append(values[i]).append("\r\n");
        }
        // The final boundary ends with two extra dashes, marking the end of the body.
        builder.append("--").append(boundary).append("--").append("\r\n");
        dos.write(builder.toString().getBytes());
    }
}
