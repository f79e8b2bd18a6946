/*
 * Drives a ListBox, set up as the app's lists are, with synthetic touches and scrolls. The
 * listeners count refresh and page requests in fields. JUnit makes a new instance for each test,
 * so both counters start at zero. Every helper idles the main looper after it acts, so any work
 * the box posts runs before the next step or assertion.
 */
package com.prilevex.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A list set up as the app's lists are (XitongTiXingActivity): pull to refresh, and pages of 12
 * asked for automatically.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListBoxTest {

    /**
     * Incremented only by the listeners installed in createListBox.
     */
    private int refreshes;
    private int pages;

    private ListBox createListBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListBox listBox = new ListBox(activity);
        activity.setContentView(listBox);
        listBox.setRefreshable(true);
        listBox.setPullDownView(new DefaultRefreshView(activity));
        listBox.setOnRefreshListener(sender -> refreshes++);
        listBox.setPaginatable(true);
        // The pagination row appears only once the list holds at least 12 items, which the second
        // test relies on.
        listBox.setMinPaginationItemCount(12);
        listBox.setPaginationView(new DefaultPagintionView(activity));
        listBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
        listBox.setOnPaginationListener(sender -> pages++);
        return listBox;
    }

    private static ArrayList<String> items(int count) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            items.add("提醒 " + i);
        return items;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each event is at x = 100 with no meta state. It is dispatched through the box as a real
     * touch would be, and recycled once handled.
     */
    private static void touch(ListBox listBox, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        listBox.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /**
     * Presses at y = 50, moves down in ten equal steps and releases at 50 + distance. For example,
     * a distance of 800 moves 80 pixels per step and ends at 850.
     */
    private static void pull(ListBox listBox, float distance) {
        touch(listBox, MotionEvent.ACTION_DOWN, 50);
        for (int step = 1; step <= 10; step++)
            touch(listBox, MotionEvent.ACTION_MOVE, 50 + distance * step / 10);
        touch(listBox, MotionEvent.ACTION_UP, 50 + distance);
    }

    @Test
    public void aLongPullRefreshesOnceUntilTheNewItemsArrive() {
        ListBox listBox = createListBox();
        listBox.setItems(items(5));
        idle();

        // A pull this short is expected to fall below the refresh threshold.
        pull(listBox, 20);
        assertEquals(0, refreshes);

        pull(listBox, 800);
        assertEquals(1, refreshes);
        pull(listBox, 800);
        assertEquals(1, refreshes); // still refreshing

        // Setting new items ends the refresh in progress, so the next long pull counts again.
        listBox.setItems(items(5));
        idle();
        pull(listBox, 800);
        assertEquals(2, refreshes);
    }

    @Test
    public void reachingTheEndAsksForOnePageAtATimeUntilAPageBringsNothing() {
        ListBox listBox = createListBox();
        listBox.setItems(items(11)); // fewer than a page: no pagination row
        idle();
        listBox.scrollToItem("提醒 11");
        idle();
        assertEquals(0, pages);

        // Twelve items reach the minimum, so scrolling to the last one asks for a page.
        listBox.setItems(items(12));
        idle();
        listBox.scrollToItem("提醒 12");
        idle();
        assertEquals(1, pages);
        listBox.scrollToItem("提醒 1");
        idle();
        listBox.scrollToItem("提醒 12");
        idle();
        assertEquals(1, pages); // the page asked for has not come yet

        // A full second page has arrived, so reaching the new end asks again.
        listBox.setItems(items(24));
        idle();
        listBox.scrollToItem("提醒 24");
        idle();
        assertEquals(2, pages);

        listBox.setItems(items(24)); // the page was empty
        idle();
        listBox.scrollToItem("提醒 1");
        idle();
        listBox.scrollToItem("提醒 24");
        idle();
        assertEquals(2, pages);
    }

    @Test
    public void aSectionAdapterWithNoDataYetClearsAndCountsNone() {
        // An adapter that was never given data must clear without throwing and report a count of
        // zero.
        ListViewSectionAdapter adapter = new ListViewSectionAdapter(false, 0);
        adapter.clearItems();
        assertEquals(0, adapter.getCount());
    }
}
