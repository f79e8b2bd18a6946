/*
 * Writes the raw millisecond count of a DateTime and reads it back.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

/**
 * The "/Date(1700000000000)/" form: milliseconds since 1970-01-01 UTC. A zone suffix such as
 * "/Date(1700000000000+0800)/" only tells the writer's zone and does not change the time.
 */
public class MsDateParser extends DateParser {

	@Override
	public String serialize(DateTime date) {
		return "/Date(" + date.getTime() + ")/";
	}

	@Override
	protected DateTime deserializeOverride() {
		skip("/Date(");
		// A leading minus, for times before 1970, is skipped here and applied to the value
		// readLong returns.
		boolean negative = current() == '-';
		if (negative) {
			skip('-');
		}
		long time = readLong();
		return new DateTime(negative ? -time : time);
	}
}
