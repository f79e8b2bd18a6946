/*
 * Robolectric tests of how an ImageBox's source handles images that are replaced or return late.
 * The first test turns the image cache off, sets a file and a resource, and clears each one. It
 * then waits about a second and expects the box to hold a BitmapDrawable with no bitmap. The
 * second test sets a URL and takes the box off the window until that download ends. It then puts
 * the box back, sets the same URL again, and expects the DownloadScheduler to be downloading it
 * once more.
 */
package com.prilevex.controls;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.prilevex.filetransfer.DownloadScheduler;
import com.valrara.hz.memyy.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageSourceTest {

    /**
     * Idles the main looper and then sleeps 10 ms, repeating until done holds, for at most 101
     * rounds (about a second). A timeout does not fail here, so each caller asserts afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i <= 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void withoutTheCacheAnImageLoadedTooLateIsNotShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageBox box = new ImageBox(activity);
        box.getSource().setUseImageCache(false);
        File file = new File(activity.getCacheDir(), "a.jpg");
        file.createNewFile();
        ShadowBitmapFactory.provideWidthAndHeightHints(file.getPath(), 20, 20);
        box.getSource().setImageFilePath(file.getPath());
        box.getSource().setImageFilePath(null);
        box.getSource().setImageResourceID(R.drawable.morentouxiang);
        box.getSource().setImageResourceID(0);
        // The condition is never true, so this waits the full second and gives a late load of the
        // file or resource time to arrive.
        waitFor(() -> false);
        // The cast assumes the box always holds a BitmapDrawable, even when it shows nothing.
        assertNull(((BitmapDrawable) box.getDrawable()).getBitmap());
    }

    @Test
    public void aUrlSetAgainOnceTheBoxIsBackIsDownloadedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageBox box = new ImageBox(activity);
        activity.setContentView(box);
        String url = "http://127.0.0.1:1/a.jpg";
        box.getSource().setImageUrl(url, null);
        activity.setContentView(new View(activity)); // off the window while it downloads
        // Waits until the scheduler no longer reports the URL, however the first download ended.
        waitFor(() -> !DownloadScheduler.getInstance().isDownloadingUrl(url));
        activity.setContentView(box);
        // The same URL set a second time must start a new download, not be dropped as already
        // requested.
        box.getSource().setImageUrl(url, null);
        assertTrue(DownloadScheduler.getInstance().isDownloadingUrl(url));
    }
}
