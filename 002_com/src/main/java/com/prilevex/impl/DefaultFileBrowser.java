/*
 * Starts a system file pick through PickFileOperation; on return the chosen content is copied with
 * copyToPickedFile, which DefaultAlbum shares, and the new path, or null, is sent through
 * AppEventDispatcher.
 */
package com.prilevex.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.prilevex.AppContext;
import com.prilevex.AppEventDispatcher;
import com.prilevex.device.FileBrowser;
import com.prilevex.io.StreamWriter;
import com.prilevex.operations.Operation;

import java.io.FileOutputStream;

/**
 * Picks a file with the system's file picker; a copy of it reaches the asking activity as an
 * AppPickFileEvent.
 */
public class DefaultFileBrowser implements FileBrowser {
    @Override
    public void open() {
        new PickFileOperation().start();
    }

    static class PickFileOperation extends Operation {
        private static final long serialVersionUID = 1L;

        @Override
        protected Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type, but openable items only, so the content can be read as a stream.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return intent;
        }

        @Override
        public void onActivityResult(Intent data, int resultCode) {
            // Cancel, no data or a failed copy all send null.
            AppEventDispatcher.dispatchAppPickFile(resultCode == Activity.RESULT_OK && data != null
                    ? copyToPickedFile(data.getData()) : null);
        }
    }

    /**
     * Copies what the content uri points at into a new picked file, named with the extension of
     * its MIME type ("dat" when unknown). Null when it cannot be read.
     */
    static String copyToPickedFile(Uri uri) {
        try {
            // The MIME type comes from the content resolver and picks the file extension.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    AppContext.getApplication().getContentResolver().getType(uri));
            String filePath = AppContext.getFileLocationResolver().getPickedFilePath(extension == null ? "dat" : extension);
            // Both streams are closed when the copy ends, also on failure.
            new StreamWriter(new FileOutputStream(filePath)).closeSourceWhenFinish().closeTargetWhenFinish()
                    .writeStream(AppContext.getApplication().getContentResolver().openInputStream(uri));
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
