/*
 * Launches the system camera to capture into a fixed file, then scales the photo through the base
 * class, turns it upright from its EXIF orientation and dispatches the saved copy's path as a
 * take-photo event. createIntent must run before onActivityResult, since it fixes the file the
 * camera writes to; that capture file is deleted once it has been processed.
 */
package com.prilevex.operations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;
import com.prilevex.imaging.ImageHelper;

import java.io.File;

public class OpenCameraOperation extends ImageOperationBase {

	private static final long serialVersionUID = 1145707462901432251L;
	private static final String FILE_PATH = "camera.jpg";
	private File file;

	@Override
	public void onActivityResult(Intent data, int resultCode) {
		// The result intent and code are ignored; the photo is read from the same path handed to
		// the camera in createIntent.
		String filePath = AppContext.getFileLocationResolver().getFilePath(FILE_PATH);
		onResult(filePath);
	}

	@Override
	public Intent createIntent() {
		String filePath = AppContext.getFileLocationResolver().getFilePath(FILE_PATH);
		file = new File(filePath);
		// Clears any earlier capture so that a stale photo is not picked up.
		file.delete();

		Uri fileUri = Uri.fromFile(file);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		return intent;
	}

	@Override
	protected void onResult(String path) {
		super.onResult(path);
		
		// Deleted only after super.onResult returns, because getNormalizedImage still reads EXIF
		// data from this file.
		new File(path).delete();
	}

	@Override
	protected void sendAppEvent(String filePath) {
		AppEventDispatcher.dispatchAppTakePhoto(filePath);
	}
	
	private static int getRotationDegrees(String path) throws Exception {
		ExifInterface exif = new ExifInterface(path);
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		
		int rotationAngle = 0;
		// Orientations other than the three plain rotations, mirrored ones included, leave the
		// angle at 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotationAngle = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotationAngle = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotationAngle = 270;
			break;
		}
		
		return rotationAngle;
	}

	@Override
	protected Bitmap getNormalizedImage(Bitmap image, String path) {
		// A failure reading EXIF is printed and the unrotated image is returned, so the photo is
		// still delivered.
		try {
			int rotationDegrees = getRotationDegrees(path);		
			System.out.println("ererg" + rotationDegrees);
			if (rotationDegrees != 0)
				image = ImageHelper.rotateBitmap(image, rotationDegrees);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return image;
	}
}
