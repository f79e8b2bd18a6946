/*
 * Gives a 2 by 2 AnimationImage a single frame of 100, then checks what saveGif returns. It must
 * be false when the target's folder "none" does not exist, and true when saving straight into the
 * cache folder.
 */
package com.prilevex.imaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationImageTest {

    @Test
    public void saveGifSaysWhetherItSaved() {
        AnimationImage image = new AnimationImage(2, 2);
        image.addFrame(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 100);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        assertFalse(image.saveGif(new File(dir, "none/a.gif").getPath()));
        assertTrue(image.saveGif(new File(dir, "a.gif").getPath()));
    }
}
