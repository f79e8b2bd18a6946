/*
 * Starts two recordings back to back through L.device and taps the recording dialog's use button.
 * Only the first callback should receive a path, ending in .mp4. The second request is refused
 * while a recording is on, so its field keeps its sentinel.
 */
package com.prilevex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prilevex.AppContext;
import com.prilevex.R;
import com.prilevex.TimeSpan;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.lib.L;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A voice note recorded as the medicine screens record one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShellTest {

    /**
     * These sentinels remain unless a record callback assigns a path.
     */
    private String first = "none";
    private String second = "none";

    @Test
    public void aSecondRecordWhileRecordingLeavesTheRecordingToTheFirstCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's root folders exist before the recording writes its file.
        AppContext.getFileLocationResolver().createRootFolders();
        DialogQueue.getInstance().drainDialogs(); // none left by an earlier test
        L.device.record(TimeSpan.fromSeconds(15), path -> first = path);
        L.device.record(TimeSpan.fromSeconds(15), path -> second = path); // rejected: one is on
        Thread.sleep(1100); // the dialog ignores taps in its first second
        // The button is found through the activity, so the dialog's view must be in that
        // activity's hierarchy.
        activity.findViewById(R.id.useButton).performClick();
        // Idling lets the callback posted by the click run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.endsWith(".mp4"));
        assertEquals("none", second);
    }
}
