/*
 * Static helpers around BitmapFactory and Bitmap: both loaders first decode only the bounds, pick
 * a power-of-two sample size from them with getSampleSize, and decode again with it; rotateBitmap
 * hands back a new bitmap and frees the old.
 */
package com.prilevex.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Loads bitmaps within a memory limit and measures and rotates them.
 */
public class ImageHelper {

	/**
	 * Decodes the resource, halving its size until it fits in limitSize bytes (4 bytes a pixel).
	 * A limit of zero or less loads it whole. Null when it cannot be decoded.
	 */
	public static Bitmap loadImageFromResource(Context context, int resourceId, int limitSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		// A sample size shrinks each side by that factor.
		options.inSampleSize = getSampleSize(options, limitSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
	}

	/**
	 * As loadImageFromResource, for an image file.
	 */
	public static Bitmap loadImageFromFile(String filePath, int limitSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = getSampleSize(options, limitSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * For example 4000x3000 with a limit of 1,920,000 bytes gives 8: 500x375 takes 750,000 bytes,
	 * where 1000x750 would take 3,000,000.
	 */
	private static int getSampleSize(BitmapFactory.Options options, int limitSize) {
		int sampleSize = 1;
		if (limitSize > 0) {
			// The product is taken as long so large images do not overflow int; widths and heights
			// are divided rounding down.
			while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > limitSize) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/**
	 * The bytes the bitmap's pixels take, 0 for no bitmap.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}

	/**
	 * Returns the rotated copy and recycles the original.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering smooths the rotated pixels; when createBitmap returns the same bitmap it is
		// returned, so it must not be recycled.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap)
			bitmap.recycle();
		return rotated;
	}
}
