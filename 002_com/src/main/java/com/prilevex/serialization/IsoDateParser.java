/*
 * Reads and writes ISO dates through the DateParser reading helpers, turning wall-clock fields
 * plus an optional offset into a millisecond DateTime.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ISO 8601 form "2024-03-05T14:30:15.250+08:00". Seconds, their fraction and the zone may be
 * left out; "Z" is UTC, offsets may be written +08:00, +0800 or +08, and no zone means the
 * device's. Written in the device's zone with milliseconds and offset.
 */
public class IsoDateParser extends DateParser {

	@Override
	public String serialize(DateTime date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		// Takes the device zone's offset at that instant, so summer time counts; for example, -330
		// minutes is written "-05:30".
		int offsetMinutes = calendar.getTimeZone().getOffset(date.getTime()) / 60000;
		return String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.%03d%s%02d:%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND), offsetMinutes < 0 ? "-" : "+",
				Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
	}

	@Override
	protected DateTime deserializeOverride() {
		int year = readInteger();
		skip('-');
		int month = readInteger();
		skip('-');
		int day = readInteger();
		skip('T');
		int hour = readInteger();
		skip(':');
		int minute = readInteger();
		float seconds = 0;
		// Seconds are optional; readFloat keeps the fraction, so "15.250" adds 15250 ms below.
		if (!isEndOfText() && current() == ':') {
			skip(':');
			seconds = readFloat();
		}

		Calendar calendar = Calendar.getInstance();
		Integer offsetMinutes = null;
		if (!isEndOfText()) {
			char sign = current();
			if (sign == 'Z') {
				offsetMinutes = 0;
			} else if (sign == '+' || sign == '-') {
				skip(sign);
				int value = readInteger();
				int hours = value;
				int minutes = 0;
				// A value of 100 or more is the compact form: 800 from "+0800" is 8 hours 0
				// minutes, while 8 from "+08" stays 8 hours.
				if (value >= 100) {
					hours = value / 100;
					minutes = value % 100;
				} else if (!isEndOfText() && current() == ':') {
					skip(':');
					minutes = readInteger();
				}
				offsetMinutes = (sign == '-' ? -1 : 1) * (hours * 60 + minutes);
			}
		}
		if (offsetMinutes != null) {
			// With an offset the fields are taken as UTC and shifted below; without one the
			// device's default zone applies.
			calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		}
		// clear drops the current time's fields that getInstance filled in, milliseconds included.
		calendar.clear();
		// Calendar months count from 0.
		calendar.set(year, month - 1, day, hour, minute, 0);
		long time = calendar.getTimeInMillis() + Math.round(seconds * 1000.0);
		if (offsetMinutes != null) {
			// For example, 14:30 at +08:00 is first read as 14:30 UTC, and subtracting 480 minutes
			// gives 06:30 UTC.
			time -= offsetMinutes * 60000L;
		}
		return new DateTime(time);
	}
}
