/*
 * Robolectric tests of ImageCache through ImageBox. photo makes an empty file that the shadow
 * BitmapFactory decodes as 2048 by 2048, and show sets a box's file path and runs the main looper
 * until the bitmap appears. Each test builds an activity and clears the cache first, since every
 * box uses the one ImageCache.getInstance.
 */
package com.prilevex.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.prilevex.controls.ImageBox;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Images shown through ImageBox share a 40 MB cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {

    private Activity activity;

    /** A 2048x2048 photo: 16 MB once loaded, so two fit in the cache and three do not. */
    private String photo(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        file.createNewFile();
        // At four bytes a pixel, 2048 × 2048 × 4 = 16,777,216 bytes.
        ShadowBitmapFactory.provideWidthAndHeightHints(file.getPath(), 2048, 2048);
        return file.getPath();
    }

    /** The image box shows, null for none (ImageView keeps an empty drawable for it). */
    private static Bitmap image(ImageBox box) {
        return ((BitmapDrawable) box.getDrawable()).getBitmap();
    }

    private ImageBox show(String path) throws Exception {
        ImageBox box = show(new ImageBox(activity), path);
        assertNotNull(image(box));
        return box;
    }

    private static ImageBox show(ImageBox box, String path) throws Exception {
        box.getSource().setFilePath(path);
        // Up to 1001 rounds of idling the looper and sleeping 10 ms, about ten seconds, ending
        // early once a bitmap shows or the source's file path reads null.
        for (int i = 0; i <= 1000 && image(box) == null && box.getSource().getFilePath() != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return box;
    }

    @Test
    public void pastItsLimitTheCacheDropsAnImageNoOneShowsBeforeTheShownOnes() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache.getInstance().clear();
        String a = photo("a.jpg");
        String b = photo("b.jpg");
        String c = photo("c.jpg");

        ImageBox boxB = show(b);
        ImageBox boxA = show(a);
        boxA.getSource().setFilePath(null); // A, the latest used, is no longer shown
        // A and B hold 32 MB, so C forces one of them out. A goes because no box shows it, though
        // it was used after B.
        show(c);

        assertNotNull(image(boxB));
        ImageBox again = new ImageBox(activity);
        // No looper idle here: a cached image shows at once, and one that must load does not.
        again.getSource().setFilePath(b);
        assertNotNull(image(again)); // B is still in the cache
        again.getSource().setFilePath(a);
        assertNull(image(again)); // A is loaded anew
    }

    @Test
    public void eachBoxKeepsItsOwnSizeAndTheCacheKeepsItsBitmaps() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache.getInstance().clear();
        String a = photo("a.jpg");
        ImageBox whole = show(a);
        ImageBox small = new ImageBox(activity);
        small.getSource().setLimitSize(1024 * 1024);
        // The second box's limit gives a bitmap 512 wide from the same file while the first box
        // keeps its 2048-wide one, so each size is kept apart.
        assertEquals(512, image(show(small, a)).getWidth());

        Bitmap shown = image(whole);
        assertEquals(2048, shown.getWidth());
        // recycleImage leaves a bitmap that a box still shows intact.
        ImageCache.getInstance().recycleImage(shown);
        assertFalse(shown.isRecycled());
    }

    @Test
    public void aPhotoThatFailedToLoadLoadsOnceItIsThere() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache.getInstance().clear();
        // With invalid data refused, decoding the file that does not exist fails and the box stays
        // empty.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // A is not there yet
        String a = new File(activity.getCacheDir(), "a.jpg").getPath();
        assertNull(image(show(new ImageBox(activity), a)));
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        // The failure is not remembered: once the file exists, the same path loads.
        show(photo("a.jpg"));
    }

    @Test
    public void imagesTheCacheLetGoNoLongerTakeRoom() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache.getInstance().clear();
        String a = photo("a.jpg");
        String b = photo("b.jpg");
        new ImageBox(activity).getSource().setFilePath(a);
        // Cleared while A is loading; the later checks show that this load and this clear leave no
        // size behind.
        ImageCache.getInstance().clear(); // while A loads
        ImageBox boxB = show(b);
        ImageBox boxA = show(a);
        boxA.getSource().setFilePath(null);
        // Drops A, which no box shows any more, before boxA loads it again.
        ImageCache.getInstance().removeUnreferencedImages();
        show(boxA, a);
        // B, A and C make 48 MB, so one 16 MB image must go; boxA still showing A proves nothing
        // else was counted.
        show(photo("c.jpg")); // B, the oldest, makes room for C

        assertNull(image(boxB));
        assertNotNull(image(boxA));
    }
}
