/*
 * Sets a TextView as the activity's content and asks a ViewQuery for TextView and Activity
 * classes, with the current activity included. getFirstItem must return the TextView, so a
 * matching view comes before the activity itself.
 */
package com.prilevex.info;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewQueryTest {

    @Test
    public void aMatchingViewComesBeforeTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        activity.setContentView(text);
        ViewQuery query = new ViewQuery();
        query.setViewClasses(TextView.class, Activity.class);
        query.setIncludeCurrentActivity(true);
        assertSame(text, query.getFirstItem());
    }
}
