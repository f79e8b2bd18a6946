/*
 * One cache entry: a bitmap loaded from either a resource id or a file path, with the reference
 * count, recency stamp and heap slot that ImageCache uses to order eviction. loadImage fills in
 * the bitmap and size and marks loading done, after which ImageCache updates the item's heap
 * position.
 */
package com.prilevex.caching;

import android.graphics.Bitmap;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;
import com.prilevex.ds.IBinaryHeapItem;
import com.prilevex.imaging.ImageHelper;

public class ImageCacheItem implements IBinaryHeapItem
{
	/**
	 * Shared counter. Each setAccessTime call takes a strictly larger value, which gives a recency
	 * order across all items.
	 */
	private static int nextAccessTime = 0;
	
	private String key;
	
	private Bitmap bitmap;

    private int resourceId;

    private String filePath;
	
	private boolean isLoadingCompleted;

    private int referenceCount;
	
	private int lastAccessTime;
	
	private int size;
	
	/**
	 * Position in ImageCache's heap; ImageCache treats 0 as not yet added.
	 */
	private int binaryHeapIndex;
	
	public ImageCacheItem(String key)
	{
		this.key = key;
	}

    public void setResourceId(int value)
    {
        resourceId = value;
    }

    public void setFilePath(String value)
    {
        filePath = value;
    }
	
	public int getLastAccessTime()
	{
		return lastAccessTime;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public boolean isLoadingCompleted()
	{
		return isLoadingCompleted;
	}
	
	public int getReferenceCount()
	{
		return referenceCount;
	}
	
	public void increaseReferenceCount()
	{
		referenceCount++;
	}
	
	/**
	 * The count never goes below zero, so an extra release cannot make it negative.
	 */
	public void decreaseReferenceCount()
	{
        referenceCount--;

        if(referenceCount < 0)
        {
            referenceCount = 0;
        }
	}
	
	public void setAccessTime()
	{
		lastAccessTime = nextAccessTime++;
	}

    public boolean isRecycled()
    {
        return (bitmap == null || bitmap.isRecycled());
    }

    /**
     * The bitmap is nulled after recycling, so isRecycled and getBitmap report it gone and a
     * second call does nothing.
     */
    public void recycleImage()
    {
        if(!isRecycled())
        {
            bitmap.recycle();

            bitmap = null;
        }
    }
	
	@Override
	public int getIndex()
	{
		return binaryHeapIndex;
	}

	@Override
	public void setIndex(int value)
	{
		binaryHeapIndex = value;
	}
	
	/**
	 * A positive resourceId selects the resource loader; otherwise the file path is used. The size
	 * is measured from the loaded result.
	 */
	public void loadImage(int limitSize)
	{
        if(resourceId > 0)
        {
            bitmap = ImageHelper.loadImageFromResource(AppContext.getApplication(), resourceId, limitSize);
        }
        else
        {
            bitmap = ImageHelper.loadImageFromFile(filePath, limitSize);
        }

		size = ImageHelper.getBitmapSize(bitmap);

		isLoadingCompleted = true;
	}
	
	/**
	 * Uses the same source rule as loadImage: id 5 matches only a consumer with id 5, while id 0
	 * compares file paths instead.
	 */
	public boolean targets(ICachedImageConsumer consumer)
	{
        return (resourceId > 0 ? resourceId == consumer.getResourceId() : StringHelper.equals(filePath, consumer.getFilePath()));
	}
}
