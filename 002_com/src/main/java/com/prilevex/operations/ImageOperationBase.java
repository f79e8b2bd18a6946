/*
 * Scales a picked or captured image file so its longer side equals maximumSize, lets a subclass
 * correct the bitmap, saves it as a new JPEG and reports the new path through sendAppEvent, or
 * null when loading fails. Subclasses call onResult with the source path and supply
 * getNormalizedImage and sendAppEvent.
 */
package com.prilevex.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilevex.AppContext;
import com.prilevex.imaging.ImageHelper;
import com.prilevex.io.Asset;

public abstract class ImageOperationBase extends Operation {

	private static final long serialVersionUID = -8674089932737113677L;
	/**
	 * Target length in pixels of the longer side, used by onResult to size the load budget.
	 */
	private int maximumSize = 800;

	public void setMaximumSize(int value) {
		maximumSize = value;
	}

	protected void onResult(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Fit the longer side to maximumSize, keeping the aspect ratio
		int scaledWidth;
		int scaledHeight;
		// Example: a 1600x1200 landscape image with maximumSize 800 gives 800x600, and a 1200x1600
		// portrait gives 600x800; square images take this branch.
		if (options.outWidth >= options.outHeight) {
			scaledWidth = maximumSize;
			scaledHeight = (int) ((float) scaledWidth * options.outHeight / options.outWidth);
		} else {
			scaledHeight = maximumSize;
			scaledWidth = (int) ((float) scaledHeight * options.outWidth / options.outHeight);
		}

		// The budget is four bytes per pixel of the scaled size, so 800x600 gives 1,920,000.
		Bitmap image = ImageHelper.loadImageFromFile(path, scaledWidth * scaledHeight * 4);

		if (image == null) {
			sendAppEvent(null);
		} else {
			// Normalizing before the write means the saved JPEG already carries the subclass's
			// correction.
			image = getNormalizedImage(image, path);
			
			String outputFilePath = AppContext.getFileLocationResolver().getPickedFilePath("jpg");
			new Asset(outputFilePath).writeImage(image);

			// The bitmap is recycled only after the write, because writeImage still reads its
			// pixels.
			if (image.isRecycled() == false)
				image.recycle();
			sendAppEvent(outputFilePath);
		}
	}

	protected abstract Bitmap getNormalizedImage(Bitmap image, String path);
	protected abstract void sendAppEvent(String filePath);
}
