/*
 * An item with a source URL that receives the local path of its downloaded file.
 */
package com.prilevex.filetransfer;

public interface IUrlEntity
{
	String getUrl();
	void setFilePath(String path);
}
