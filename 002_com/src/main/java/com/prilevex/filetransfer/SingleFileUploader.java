/*
 * Uploads a single Asset as the whole raw request body, with the asset's own MIME type as the
 * content type rather than a multipart wrapper.
 */
package com.prilevex.filetransfer;

import com.prilevex.http.ServiceMethod;
import com.prilevex.io.Asset;

import java.io.File;
import java.io.OutputStream;

public class SingleFileUploader extends Uploader
{
    private Asset asset;
    public SingleFileUploader(Class<?> responseType, ServiceMethod serviceMethod, boolean returnsData, String url, Asset asset)
    {
        super(responseType, serviceMethod, returnsData, url);
        this.asset = asset;
    }

    @Override
    public File getFile()
    {
        return new File(asset.getFileUri());
    }

    @Override
    protected String getContentType()
    {
        return asset.getHttpMimeType();
    }

    @Override
    protected void setBodyData(OutputStream dos) throws Exception
    {
        // The asset writes its bytes straight to the connection's output stream.
        asset.dump(dos);
    }
}
