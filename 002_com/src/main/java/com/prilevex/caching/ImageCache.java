package com.prilevex.caching;

import android.graphics.Bitmap;

import com.prilevex.StorageSize;
import com.prilevex.ds.BinaryHeap;
import com.prilevex.task.Task;
import com.prilevex.task.TaskPool;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class ImageCache
{
	private static ImageCache instance;
	
	public static ImageCache getInstance()
	{
		if(instance == null){ instance = new ImageCache(); } return instance;
	}
	
	private ArrayList<Bitmap> images = new ArrayList<>();
	
	private HashMap<ICachedImageConsumer, ImageCacheItem> consumers = new HashMap<>();
	
	private BinaryHeap<ImageCacheItem> sortedItems;
	
	private HashMap<String, ImageCacheItem> cache;

    private StorageSize maxCacheCapacity;

    private int usedSize;

	private ImageCache()
	{
		// Heap order decides eviction, since pollFirst removes the first item. Loaded items come
		// before loading ones. Then unreferenced items come before referenced ones. Then the
		// oldest access time comes first.
		Comparator<ImageCacheItem> c = new Comparator<ImageCacheItem>()
		{
			@Override
			public int compare(ImageCacheItem lhs, ImageCacheItem rhs)
			{
				if(lhs.isLoadingCompleted() != rhs.isLoadingCompleted())
				{
					int n1 = (lhs.isLoadingCompleted() ? 0 : 1);
					int n2 = (rhs.isLoadingCompleted() ? 0 : 1);

					return n1 - n2;
				}
				else
				{
					if((lhs.getReferenceCount() == 0) != (rhs.getReferenceCount() == 0))
					{
						return lhs.getReferenceCount() - rhs.getReferenceCount();
					}
					
					return lhs.getLastAccessTime() - rhs.getLastAccessTime();
				}
			}
		};
		
		sortedItems = new BinaryHeap<>(c);
		
		cache = new HashMap<>();

        maxCacheCapacity = new StorageSize(40.0, StorageSize.Unit.MB);
	}

    /**
     * Stops early once the heap is empty, so usedSize can stay above the target.
     */
    private void makeCurrentSizeNoMoreThan(int expectedSize)
    {
        while (usedSize > expectedSize)
        {
            if (!removeItemWithLeastAccessTime())
            {
                break;
            }
        }
    }

    private boolean removeItemWithLeastAccessTime()
    {
        boolean succeeded = false;

        ImageCacheItem lowestPriorityItem = sortedItems.pollFirst();

        if (lowestPriorityItem != null)
        {
            removeItemFromCache(lowestPriorityItem);

            succeeded = true;
        }

        return succeeded;
    }
	
	/**
	 * Items are collected first because removing them while iterating the cache keys would break
	 * the iteration.
	 */
	public void removeUnreferencedImages()
	{
        ArrayList<ImageCacheItem> target = null;

		for(String key : cache.keySet())
		{
			ImageCacheItem item = cache.get(key);
            
            if(item.getReferenceCount() == 0)
			{
                if(target == null)
                {
                    target = new ArrayList<>();
                }
				
				target.add(item);
			}
		}

        if(target != null)
        {
            for(ImageCacheItem item : target)
            {
                removeItemFromCache(item);
            }
        }
	}

	/**
	 * The heap is updated only when the count reaches zero. The comparator only tells zero apart
	 * from non-zero.
	 */
	public void removeConsumer(ICachedImageConsumer consumer)
	{
        ImageCacheItem item = consumers.get(consumer);

        consumers.remove(consumer);
		
		if(item != null)
		{
			consumer.relinquishImage();
			
			item.decreaseReferenceCount();

            if(item.getReferenceCount() == 0)
            {
                sortedItems.update(item);
            }
		}
	}
	
	private void setConsumerForImage(ICachedImageConsumer consumer, ImageCacheItem item)
	{
		ImageCacheItem currentItem = consumers.get(consumer);

		if(currentItem != item)
		{
			if(currentItem != null)
			{
				currentItem.decreaseReferenceCount();

                if(currentItem.getReferenceCount() == 0)
                {
                    sortedItems.update(currentItem);
                }
			}

			item.increaseReferenceCount();
			
			consumers.put(consumer, item);
			
			// A heap index of 0 is taken to mean the item is not yet in the heap.
			if(item.getIndex() == 0)
			{
				sortedItems.add(item);
			}
			else
			{
				sortedItems.update(item);
			}
		}
	}
	
	/**
	 * Consumers relinquish the image before the bitmap is recycled.
	 */
	private void removeItemFromCache(ImageCacheItem item)
	{
        usedSize -= item.getSize();

        if(item.getBitmap() != null)
        {
            images.remove(item.getBitmap());
        }
		
		removeImageReferences(item);

        item.recycleImage();
		
		cache.remove(item.getKey());

        // An item polled for eviction has already left the heap; any other leaves it here.
        sortedItems.remove(item);
	}
	
	private void removeImageReferences(ImageCacheItem item)
	{
		if (item.getReferenceCount() > 0)
        {
            // The keys are copied because consumers are removed from the map inside the loop.
            Object[] consumers = this.consumers.keySet().toArray();

            for(Object c : consumers)
            {
                ICachedImageConsumer consumer = (ICachedImageConsumer)c;

                ImageCacheItem value = this.consumers.get(consumer);

                if(value == item)
                {
                    consumer.relinquishImage();

                    this.consumers.remove(consumer);
                }
            }
        }
	}
	
	private void addItemToCache(ImageCacheItem item)
	{
        usedSize += item.getSize();

        if(item.getBitmap() != null)
        {
            images.add(item.getBitmap());
        }
		
		cache.put(item.getKey(), item);
	}

    public void clear()
    {
        for(ImageCacheItem item : cache.values())
        {
            removeImageReferences(item);

            item.recycleImage();
        }

        images.clear();
        consumers.clear();
        sortedItems.clear();
        cache.clear();

        usedSize = 0;
    }

    /**
     * Bitmaps listed in images are owned by the cache and are left alone.
     */
    public void recycleImage(Bitmap image)
    {
        if(image != null && !images.contains(image) && !image.isRecycled())
        {
            image.recycle();
        }
    }

    public void requestImage(final int resourceId, final int requiredImageSize, ICachedImageConsumer consumer)
    {
        // The size is part of the key, so one resource at two sizes takes two entries, e.g.
        // "12,256" and "12,512".
        String key = String.format("%d,%d", resourceId, requiredImageSize);

        getImage(key, resourceId, null, requiredImageSize, consumer);
    }

    public void requestImage(final String filePath, final int requiredImageSize, ICachedImageConsumer consumer)
    {
        String key = String.format("%s,%d", filePath, requiredImageSize);

        getImage(key, 0, filePath, requiredImageSize, consumer);
    }
	
	private void getImage(final String key, int resourceId, String filePath, final int requiredImageSize, final ICachedImageConsumer consumer)
	{
		final ImageCacheItem item = cache.get(key);
		
		if(item != null)
		{
			// The access time is refreshed only for loaded items. A pending item keeps its
			// creation time.
			if(item.isLoadingCompleted())
			{
				item.setAccessTime();
			}
			
			setConsumerForImage(consumer, item);
			
			consumer.onProvideCachedImage(item.getBitmap());
		}
		else
		{
			// The placeholder goes into the cache before loading, so repeated requests share one
			// load. Its size is 0 until loading finishes.
			final ImageCacheItem finalItem = new ImageCacheItem(key);

            finalItem.setResourceId(resourceId);

            finalItem.setFilePath(filePath);

            finalItem.setAccessTime();
			
			addItemToCache(finalItem);

			setConsumerForImage(consumer, finalItem);
			
			consumer.onProvideCachedImage(null);
			
			Task task = new Task()
			{
                @Override
                public void execute() throws Exception
                {
                    finalItem.loadImage(requiredImageSize);

                    // When this throws, the task does not succeed, so onComplete drops the item as
                    // it drops a failed load.
                    if (finalItem.getSize() > maxCacheCapacity.getSize())
                    {
                        throw new Exception("Bitmap size exceeds cache size.");
                    }
                }
				
				@Override
				public void onComplete() 
				{	
					// An item cleared or evicted while loading is no longer counted or handed out.
					if(cache.get(finalItem.getKey()) != finalItem)
					{
						return;
					}

					if(isSucceeded() && finalItem.getBitmap() != null)
					{
						sortedItems.update(finalItem);

						// the size of bitmap is known after loading.
						// if current cache size added the new item's size is over the capacity, then items in the cache
						// need to be removed to make room for the incoming item.
                        makeCurrentSizeNoMoreThan(maxCacheCapacity.getSize() - finalItem.getSize());

                        // increase current size of cache.
                        usedSize += finalItem.getSize();

                        // The new item itself may have gone to make room, as the oldest one; its
                        // removal has taken its size off again.
                        if(cache.get(finalItem.getKey()) != finalItem)
                        {
                            return;
                        }

                        // The cache owns the loaded bitmap, so recycleImage leaves it alone.
                        images.add(finalItem.getBitmap());

                        // Every consumer that holds this item is notified. The keys are copied
                        // because callbacks may change the consumer map.
                        Object[] consumers = ImageCache.this.consumers.keySet().toArray();

                        for(Object c : consumers)
                        {
                            ICachedImageConsumer consumer = (ICachedImageConsumer)c;

                            if(ImageCache.this.consumers.get(consumer) == finalItem && finalItem.targets(consumer))
                            {
                                consumer.onProvideCachedImage(finalItem.getBitmap());
                            }
                        }
					}
					else
					{
						// A failed or oversized load is not kept, so a later request loads the image
						// again. Its size was never counted, so it is counted before it is taken off.
						usedSize += finalItem.getSize();

						removeItemFromCache(finalItem);
					}
				}
			};
			
			task.setFeature(Task.Feature.LoadImage);
			
			TaskPool.obtainConcurrent().addTask(task);
		}
	}
}
