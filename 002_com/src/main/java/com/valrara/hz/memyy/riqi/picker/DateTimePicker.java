/*
 * Builds one Gundongqi per field of the chosen Mode, seeded from a Calendar that holds the
 * starting date, and turns the wheels back into a Date when WheelPicker asks. fill lists a field's
 * values and selects one; read rebuilds a date from the first wheels. Together they keep the day
 * wheel no longer than the month picked before it. Mode, range and date must be set before
 * showAtDialog, since makeWheels reads them when the dialog is built.
 */
package com.valrara.hz.memyy.riqi.picker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import android.app.Activity;

/**
 * Picks a Date with one wheel per field of its mode. Fields without a wheel keep the value of the
 * date given by setDate, setSelectedDate or set (now if none was given).
 */
public class DateTimePicker extends WheelPicker<Date> {

	/** The wheels, coarsest field first. */
	public enum Mode {
		YEAR_MONTH_DAY(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH),
		MONTH_DAY_HOUR_MINUTE(Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
				Calendar.MINUTE),
		HOUR_MINUTE(Calendar.HOUR_OF_DAY, Calendar.MINUTE),
		// Two wheels of 0 to 59; YouxiaoQiActivity reads them as months and days.
		MINUTE_AND_SECOND(Calendar.MINUTE, Calendar.SECOND);

		private final int[] fields;

		Mode(int... fields) {
			this.fields = fields;
		}
	}

	private Mode mode = Mode.YEAR_MONTH_DAY;
	private int startYear = 1900;
	private int endYear = 2100;
	/**
	 * Starts at the time the picker is made; it seeds the wheels and supplies the fields no wheel
	 * covers.
	 */
	private final Calendar date = Calendar.getInstance();
	private Gundongqi[] wheels;

	public DateTimePicker(Activity activity) {
		super(activity);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** The years of the year wheel; a date outside them stands at the nearer end. */
	public void setRange(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	/** month counts from 1. */
	public void setSelectedDate(int year, int month, int day) {
		date.set(year, month - 1, day);
	}

	public void setDate(long millis) {
		date.setTimeInMillis(millis);
	}

	/** Selects the minute and the second. */
	public void set(int minute, int second) {
		date.set(Calendar.MINUTE, minute);
		date.set(Calendar.SECOND, second);
	}

	@Override
	protected Gundongqi[] makeWheels() {
		wheels = new Gundongqi[mode.fields.length];
		// -1 when the mode has no day wheel, and then no wheel gets a listener.
		final int day = indexOf(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < wheels.length; i++) {
			int field = mode.fields[i];
			wheels[i] = new Gundongqi(activity, null);
			// Calendar months count from 0 and the wheel from 1, so March, stored as 2, is offered
			// as 3.
			fill(i, date.get(field) + (field == Calendar.MONTH ? 1 : 0));
			if (i < day) {
				// A new year or month changes the length of the month.
				wheels[i].setOnSelectListener(new Gundongqi.onSelectListener() {
					@Override
					public void onSelect(String text) {
						// Keeps the chosen day but refits the list: with 31 selected and February
						// of a common year picked, read gives 28 days and fill settles on 28.
						fill(day, low(Calendar.DAY_OF_MONTH) + wheels[day].getSelected());
					}
				});
			}
		}
		return wheels;
	}

	@Override
	protected Date getSelected() {
		return read(wheels.length).getTime();
	}

	private int indexOf(int field) {
		for (int i = 0; i < mode.fields.length; i++) {
			if (mode.fields[i] == field) {
				return i;
			}
		}
		return -1;
	}

	// Wheel values as shown: months count from 1.
	private int low(int field) {
		return field == Calendar.YEAR ? startYear
				: field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0;
	}

	/**
	 * Gives wheel i the values of its field (the days up to the length of the month chosen before
	 * it) and selects value, or the nearer end.
	 */
	private void fill(int i, int value) {
		int field = mode.fields[i];
		// Months reach 11 + 1 = 12, hours reach 23, and minutes or seconds reach 59; the day's
		// limit comes from the wheels before it, not from date.
		int high = field == Calendar.YEAR ? endYear
				: field == Calendar.DAY_OF_MONTH ? read(i).getActualMaximum(Calendar.DAY_OF_MONTH)
				: date.getActualMaximum(field) + (field == Calendar.MONTH ? 1 : 0);
		ArrayList<String> items = new ArrayList<String>();
		for (int v = low(field); v <= high; v++) {
			items.add(field == Calendar.YEAR ? "" + v : String.format("%02d", v));
		}
		wheels[i].setData(items);
		// The value is clamped into low..high and turned into an index, so the year 1850 with the
		// range 1900 to 2100 selects index 0, which is 1900.
		wheels[i].setSelected(Math.min(Math.max(value, low(field)), high) - low(field));
	}

	/** The date with the values of the first n wheels; the day is cut to the length of its month. */
	private Calendar read(int n) {
		Calendar c = (Calendar) date.clone();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Day 1 while the other fields change, so a 31st never rolls into the following month when
		// a shorter month is set.
		c.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < n; i++) {
			int field = mode.fields[i];
			int value = low(field) + wheels[i].getSelected();
			if (field == Calendar.DAY_OF_MONTH) {
				day = value;
			} else {
				c.set(field, field == Calendar.MONTH ? value - 1 : value);
			}
		}
		c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return c;
	}
}
