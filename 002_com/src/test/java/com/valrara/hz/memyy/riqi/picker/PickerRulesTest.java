package com.valrara.hz.memyy.riqi.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wheels' rules: a wheel stops at its first and last value, the year wheel holds the range,
 * the day wheel the month's length, and confirming combines the wheels with the date given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerRulesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Date[] result = new Date[1];

	@Test
	public void yearWheelHoldsTheRangeAndDaysTheMonth() {
		DateTimePicker picker = picker(DateTimePicker.Mode.YEAR_MONTH_DAY);
		picker.setRange(1990, 2020);
		picker.setDate(new GregorianCalendar(2025, Calendar.JANUARY, 31, 10, 5).getTimeInMillis());

		show(picker);
		confirm();
		assertEquals(new GregorianCalendar(2020, Calendar.JANUARY, 31, 10, 5).getTime(), result[0]);

		Gundongqi[] wheels = show(picker);
		drag(wheels[0], 100);
		drag(wheels[1], -1);
		// February 1990 has 28 days, the 31st stands at the 28th: one row down is the 27th.
		drag(wheels[2], 1);
		confirm();
		assertEquals(new GregorianCalendar(1990, Calendar.FEBRUARY, 27, 10, 5).getTime(), result[0]);
	}

	@Test
	public void minuteAndSecondModeCarriesMonthsAndDays() {
		DateTimePicker picker = picker(DateTimePicker.Mode.MINUTE_AND_SECOND);
		picker.set(0, 14);

		drag(show(picker)[0], -2);
		confirm();
		assertEquals(2, result[0].getMinutes());
		assertEquals(14, result[0].getSeconds());
	}

	@Test
	public void gundongqiReportsTheRowItSettlesOn() {
		Gundongqi wheel = new Gundongqi(activity, null);
		wheel.setData(new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6")));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 100, 200);
		final String[] selected = new String[1];
		wheel.setOnSelectListener(new Gundongqi.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selected[0] = text;
			}
		});

		drag(wheel, 0.4f);
		assertNull(selected[0]);
		drag(wheel, 1);
		assertEquals("3", selected[0]);
		// Past the last row and back by one.
		drag(wheel, -100, -99);
		assertEquals("5", selected[0]);
	}

	private DateTimePicker picker(DateTimePicker.Mode mode) {
		DateTimePicker picker = new DateTimePicker(activity);
		picker.setMode(mode);
		picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
			@Override
			public void onSubmit(Date date) {
				result[0] = date;
			}
		});
		return picker;
	}

	private Gundongqi[] show(DateTimePicker picker) {
		picker.showAtDialog();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getParent();
		Gundongqi[] wheels = new Gundongqi[row.getChildCount()];
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = (Gundongqi) row.getChildAt(i);
		}
		return wheels;
	}

	private static View find(View view) {
		if (view instanceof Gundongqi) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the wheel through positions in rows from the start (down is positive) and lifts. */
	private static void drag(Gundongqi wheel, float... rows) {
		float y = wheel.getHeight() / 2f;
		float to = y;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (float row : rows) {
			to = y + row * wheel.getHeight() / wheel.visibleItems;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
	}
}
