/*
 * Starts a gallery pick through PickPhotoOperation. On return the picked content is copied into a
 * picked file with DefaultFileBrowser.copyToPickedFile and given to onResult from
 * ImageOperationBase; a cancelled or failed pick sends a null path straight through sendAppEvent,
 * which dispatches it.
 */
package com.prilevex.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.prilevex.AppEventDispatcher;
import com.prilevex.device.Album;
import com.prilevex.operations.ImageOperationBase;

import java.io.File;

/**
 * Picks a photo from the gallery; a reduced JPEG copy of it reaches the asking activity as an
 * AppPickPhotoEvent.
 */
public class DefaultAlbum implements Album {
    @Override
    public void open() {
        new PickPhotoOperation().start();
    }

    static class PickPhotoOperation extends ImageOperationBase {
        private static final long serialVersionUID = 1L;

        @Override
        protected Intent createIntent() {
            // Lists images in external storage only.
            return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        /**
         * A cancelled pick reports null.
         */
        @Override
        public void onActivityResult(Intent data, int resultCode) {
            // Null when the pick was cancelled, returned no uri or could not be copied.
            String pickedFilePath = resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? DefaultFileBrowser.copyToPickedFile(data.getData()) : null;
            if (pickedFilePath == null) {
                sendAppEvent(null);
            } else {
                onResult(pickedFilePath);
                // Only the reduced copy made by onResult is kept.
                new File(pickedFilePath).delete();
            }
        }

        @Override
        protected Bitmap getNormalizedImage(Bitmap image, String path) {
            return image;
        }

        @Override
        protected void sendAppEvent(String filePath) {
            AppEventDispatcher.dispatchAppPickPhoto(filePath);
        }
    }
}
