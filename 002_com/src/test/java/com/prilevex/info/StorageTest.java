/*
 * Tests of file handling on Robolectric's storage. Folder listing must skip the Android/data tree,
 * and a downloaded file's extension comes from the URL's last path segment alone. An archive
 * unzips with its entry folders, and AppStorage reports sizes past 2 GB in full. The @Before
 * method sets up an activity first, so the app context and its file resolver are ready.
 */
package com.prilevex.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.prilevex.AppContext;
import com.prilevex.lib.L;
import com.prilevex.zip.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Files the app finds, names, unpacks and counts on the phone's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Set by the getInfoAsync callback and null until it runs, which the polling loop checks.
     */
    private AppStorageInfo info;

    @Before
    public void start() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void picturesUnderAndroidDataAreNotListed() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File photo = new File(root, "DCIM/a.jpg");
        // This file lies under another app's Android/data folder, which the listing must leave
        // out.
        File appData = new File(root, "Android/data/com.other/files/b.jpg");
        for (File file : new File[]{photo, appData}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1]);
        }
        FolderInfo folder = new FolderInfo();
        folder.setPath(root.getPath());
        // The search starts at the storage root and still finds DCIM/a.jpg, so it descends into
        // subfolders.
        folder.loadAllFiles("jpg");
        assertEquals(1, folder.getFiles().size());
        assertEquals(photo.getPath(), folder.getFiles().get(0).getPath());
    }

    @Test
    public void aDownloadTakesItsExtensionFromTheFileNameAlone() {
        // The last path segment has no extension, so the default .dat is used. In the second URL
        // the query is ignored and a.png gives .png.
        assertTrue(L.file.getDownloadedFilePath("http://10.0.2.2:8080/memyh/photo?id=3", null).endsWith(".dat"));
        assertTrue(L.file.getDownloadedFilePath("http://10.0.2.2/memyh/a.png?v=1", null).endsWith(".png"));
    }

    @Test
    public void anArchiveUnzipsIntoItsSubfolders() throws Exception {
        File zip = new File(AppContext.getFileLocationResolver().getFolderPath("zips"), "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("html/index.html"));
            out.write("<p>".getBytes());
        }
        // Unpacks into folder a beside the archive, where the entry path html/index.html must
        // produce the nested html folder.
        new ZipFile(zip.getPath()).unzip(zip.getParent() + "/a");
        assertArrayEquals("<p>".getBytes(), Files.readAllBytes(new File(zip.getParent(), "a/html/index.html").toPath()));
    }

    @Test
    public void storageSizesPastTwoGigabytes() throws Exception {
        AppContext.getFileLocationResolver().createRootFolders();
        // This is 3 GB, past Integer.MAX_VALUE, so sizes must be kept as longs.
        long size = 3L << 30;
        try (RandomAccessFile video = new RandomAccessFile(new File(AppContext.getFileLocationResolver().getDownloadsPath(), "v.mp4"), "rw")) {
            video.setLength(size);
        }
        new AppStorage().getInfoAsync(result -> info = result);
        // Polls for about ten seconds, idling the main looper so the async result can be
        // delivered.
        for (int i = 0; i <= 1000 && info == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The video must count in full both as video and in the total size.
        assertEquals(size, info.getVideoFileSize());
        assertEquals(size, info.getFileSize());
    }
}
