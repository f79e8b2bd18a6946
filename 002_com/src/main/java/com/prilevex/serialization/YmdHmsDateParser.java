/*
 * Reads and writes local wall-clock dates through the DateParser helpers, building the DateTime
 * with a Calendar in the device zone.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

import java.util.Calendar;
import java.util.Locale;

/**
 * The "2024-03-05 14:30:15" form, in the device's zone. The time, or its seconds, may be left out,
 * and the seconds may carry a fraction ("14:30:15.0").
 */
public class YmdHmsDateParser extends DateParser {

	@Override
	public String serialize(DateTime date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		// Milliseconds are not written, so a date that is written and read again loses them.
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
	}

	@Override
	protected DateTime deserializeOverride() {
		int year = readInteger();
		skip('-');
		int month = readInteger();
		skip('-');
		int day = readInteger();
		int hour = 0;
		int minute = 0;
		float seconds = 0;
		// Any text after the day must start with a single space and a time; "2024-03-05" alone
		// gives local midnight.
		if (!isEndOfText()) {
			skip(' ');
			hour = readInteger();
			skip(':');
			minute = readInteger();
			if (!isEndOfText() && current() == ':') {
				skip(':');
				seconds = readFloat();
			}
		}

		Calendar calendar = Calendar.getInstance();
		// Clears the current time's fields, milliseconds included, left by getInstance; the
		// fraction then comes only from seconds, so "14:30:15.5" adds 15500 ms.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, 0);
		return new DateTime(calendar.getTimeInMillis() + Math.round(seconds * 1000.0));
	}
}
