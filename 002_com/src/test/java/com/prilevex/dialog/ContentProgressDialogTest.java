/*
 * Sets a TextView as a ContentProgressDialog's content, shows the dialog and checks that the view
 * is attached and visible. An activity is set up first so that a window exists to show the dialog
 * in.
 */
package com.prilevex.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentProgressDialogTest {

    @Test
    public void aViewGivenAsContentIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        ContentProgressDialog dialog = new ContentProgressDialog();
        dialog.setContent(content);
        dialog.show();
        assertTrue(content.isShown());
    }
}
