/*
 * Places a clickable 100 by 10 view at the bottom of a frame and pads the decor view 50 pixels
 * from the top. It then sends a down event at a point inside the view's on-screen bounds to the
 * shared DirectionDispatcher. The dispatcher must report the touch as handled by a clickable view.
 * The padding shows that hit testing uses screen coordinates, inset included.
 */
package com.prilevex.eventing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prilevex.dialog.DialogQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionDispatcherTest {

    @Test
    public void aTouchFindsTheClickableViewUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        button.setClickable(true);
        root.addView(button, new FrameLayout.LayoutParams(100, 10, Gravity.BOTTOM));
        activity.setContentView(root);
        activity.getWindow().getDecorView().setPadding(0, 50, 0, 0); // a status bar's inset
        // Idling runs layout, so getLocationOnScreen returns the padded position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        DialogQueue.getInstance().drainDialogs(); // none left by an earlier test
        DirectionDispatcher.getInstance().onInterceptTouchEvent(null, // an earlier test's gesture ends
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // The point is 50 right of and 5 below the button's top-left corner, the centre of its 100
        // by 10 bounds.
        DirectionDispatcher.getInstance().onInterceptTouchEvent(null,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 5, 0));
        assertTrue(DirectionDispatcher.getInstance().isHandledByClickableView());
    }
}
