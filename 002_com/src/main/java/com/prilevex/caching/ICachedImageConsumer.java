/*
 * Callback for receiving a cached bitmap, giving it up, and naming its source.
 */
package com.prilevex.caching;

import android.graphics.Bitmap;

public interface ICachedImageConsumer
{
	public void onProvideCachedImage(Bitmap bitmap);
	
	public void relinquishImage();

    public String getFilePath();

    public int getResourceId();
}
