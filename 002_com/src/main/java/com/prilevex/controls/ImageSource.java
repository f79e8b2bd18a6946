/*
 * Chooses an image for a view from a drawable resource id, a file path or a URL, and hands the
 * bitmap or a placeholder to its Listener. Setting one source clears the others. With
 * useImageCache on, loads go through ImageCache; with it off, they run on a TaskPool task. URLs
 * are submitted to UrlEntityDownloader with this object as the entity. The owner's attach and
 * detach calls renew or drop those requests.
 */
package com.prilevex.controls;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;
import com.prilevex.caching.ICachedImageConsumer;
import com.prilevex.caching.ImageCache;
import com.prilevex.filetransfer.IUrlEntity;
import com.prilevex.filetransfer.UrlEntityDownloader;
import com.prilevex.imaging.ImageHelper;
import com.prilevex.task.DispatchAction;
import com.prilevex.task.DispatchComplete;
import com.prilevex.task.DispatchTask;
import com.prilevex.task.TaskPool;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ImageSource implements IUrlEntity, ICachedImageConsumer {

	private Listener listener;
	private int resourceID;
	private String filePath;
	private int placeholderResourceId;
	/**
	 * Decoded placeholder bitmaps are shared by every ImageSource, keyed by the resource id as a
	 * string, and an id is decoded only while its key is not yet in the map.
	 */
	private static HashMap<String, Bitmap> placeholders = new HashMap<String, Bitmap>();
	private String url;
	private boolean useImageCache = true;
	/**
	 * Read each time a load is requested, so it must be set before the source it should apply to.
	 */
	private int limitSize = -1;

	public void setUseImageCache(boolean value) {
		useImageCache = value;
	}

	public interface Listener {
		void acceptImage(Bitmap bitmap, boolean placeholder);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setPlaceholderResourceId(int value) {
		placeholderResourceId = value;
		// Ids of zero or below are never decoded, so getPlaceholderImage returns null for them;
		// e.g. -3 stores nothing and the lookup of "-3" yields null.
		if (placeholderResourceId > 0) {
			String key = String.valueOf(value);
			if (!placeholders.containsKey(key))
				placeholders.put(key, BitmapFactory.decodeResource(AppContext.getApplication().getResources(), value));
		}

		// With no resource and no file path yet, the new placeholder is shown at once, so the
		// listener must already be set here.
		if (resourceID == 0 && filePath == null)
			listener.acceptImage(getPlaceholderImage(), true);
	}

	private Bitmap getPlaceholderImage() {
		return placeholderResourceId == 0 ? null : placeholders.get(String.valueOf(placeholderResourceId));
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setLimitSize(int value) {
		limitSize = value;
	}

	public void setImageResourceID(final int resourceID) {
		// Runs when switching away from a file path or to a different id; the same id set twice
		// with no file path does nothing, so no second load starts.
		if (filePath != null || this.resourceID != resourceID) {
			this.resourceID = resourceID;
			filePath = null;
			url = null;

			if (useImageCache) {
				if (resourceID == 0) {
					ImageCache.getInstance().removeConsumer(this);
				} else {
					ImageCache.getInstance().requestImage(resourceID, limitSize, this);
				}
			} else {
				if (resourceID == 0) {
					listener.acceptImage(getPlaceholderImage(), true);
				} else {
					// Without the cache, the bitmap is loaded on a pooled task. The result is
					// delivered through DispatchComplete while this resource is still the source.
					TaskPool
							.obtainConcurrent()
							.addTask(
									new DispatchTask<Bitmap>(new DispatchAction<Bitmap>() {

										@Override
										public Bitmap run() {
											return ImageHelper.loadImageFromResource(
													AppContext.getContext(), resourceID, limitSize);
										}
									}, new DispatchComplete<Bitmap>() {

										@Override
										public void handle(Bitmap data) {
											if (ImageSource.this.resourceID == resourceID)
												listener.acceptImage(data, false);
										}
									}));
				}
			}
		}
	}

	public void setImageFilePath(final String filePath) {
		// Runs when a resource id is set or the path changes; url is not cleared here, unlike in
		// setImageResourceID, and null or empty counts as no path.
		if (resourceID > 0 || !StringHelper.equals(this.filePath, filePath)) {
			this.filePath = filePath;
			resourceID = 0;

			if (useImageCache) {
				if (StringHelper.isNullOrEmpty(filePath)) {
					ImageCache.getInstance().removeConsumer(this);
				} else {
					ImageCache.getInstance().requestImage(filePath, limitSize, this);
				}
			} else {
				if (StringHelper.isNullOrEmpty(filePath)) {
					listener.acceptImage(getPlaceholderImage(), true);
				} else {
					TaskPool
							.obtainConcurrent()
							.addTask(
									new DispatchTask<Bitmap>(new DispatchAction<Bitmap>() {

										@Override
										public Bitmap run() {
											return ImageHelper.loadImageFromFile(filePath, limitSize);
										}
									}, new DispatchComplete<Bitmap>() {

										@Override
										public void handle(Bitmap data) {
											// An earlier path's result comes too late once the path has changed.
											if (StringHelper.equals(ImageSource.this.filePath, filePath))
												listener.acceptImage(data, false);
										}
									}));
				}
			}
		}
	}

	@Override
	public void setFilePath(String filePath) {
		setImageFilePath(filePath);
	}

	public void setImageUrl(String url, String extension) {
		// A URL equal to the current one is ignored unless a resource id is showing. An empty URL
		// falls back to setImageFilePath(null); any other URL is submitted with its extension.
		if (resourceID > 0 || !StringHelper.equals(this.url, url)) {
			this.url = url;
			if (StringHelper.isNullOrEmpty(url)) {
				setImageFilePath(null);
			} else {
				UrlEntityDownloader.getInstance().submitDownload(this, url, extension);
			}
		}
	}

	@Override
	public void relinquishImage() {
		url = null;
		filePath = null;
		resourceID = 0;
		listener.acceptImage(getPlaceholderImage(), true);
	}

	@Override
	public int getResourceId() {
		return resourceID;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public void onProvideCachedImage(Bitmap image) {
		// A null image is replaced by the placeholder with the flag true; a real bitmap passes
		// through with the flag false.
		listener.acceptImage(image == null ? getPlaceholderImage() : image, image == null);
	}

	public void onOwnerAttachedToWindow() {
		// The resource id wins over the file path, and this request goes to ImageCache even when
		// useImageCache is false.
		if (resourceID > 0)
			ImageCache.getInstance().requestImage(resourceID, limitSize, this);
		else if (!StringHelper.isNullOrEmpty(filePath))
			ImageCache.getInstance().requestImage(filePath, limitSize, this);
	}

	public void onOwnerDetachedFromWindow() {
		// Pending downloads and cache subscriptions are dropped so that neither calls back into a
		// detached owner. A URL whose download is dropped is forgotten, so setting it again
		// submits it again.
		UrlEntityDownloader.getInstance().remove(this);
		// With a file path present the URL is kept, so calling setImageUrl again with the same URL
		// does nothing while no resource id is set.
		if (StringHelper.isNullOrEmpty(filePath))
			url = null;
		ImageCache.getInstance().removeConsumer(this);
	}
}
