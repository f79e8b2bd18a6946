/*
 * Base for date parsers that read a string with one cursor. deserialize loads the text and resets
 * the position, then calls the subclass's deserializeOverride, which consumes characters with
 * current, skip and the read helpers. getParserForDate picks one of three shared instances by the
 * shape of the string.
 */
package com.prilevex.serialization;

import com.prilevex.DateTime;

public abstract class DateParser {

	private String text;
	private int position;
	private int length;

	public abstract String serialize(DateTime date);

	/**
	 * Synchronized because the shared static parsers keep the text and position in fields between
	 * helper calls.
	 */
	public synchronized DateTime deserialize(String text) {
		position = 0;
		this.text = text;
		length = text.length();

		return deserializeOverride();
	}

	protected abstract DateTime deserializeOverride();

	/**
	 * Advances one position whatever the character is; the argument is never checked.
	 */
	protected void skip(char c) {
		position++;
	}

	protected void skip(String value) {
		position += value.length();
	}

	protected char current() {
		return text.charAt(position);
	}

	protected boolean isEndOfText() {
		return position >= length;
	}

	/**
	 * Reads digits with at most one dot and stops at the first other character. Example: 12.5x
	 * gives 12 + 5/10 = 12.5 and leaves the cursor on x. A sign is not read, so -3 returns 0
	 * without moving.
	 */
	protected float readFloat() {
		boolean isFloatPart = false;

		int integerPart = 0;
		int fractionalPart = 0;
		int fractionalPartDivisor = 1;

		while (position <= length - 1) {
			char current = current();
			if ((current >= '0' && current <= '9') || (isFloatPart == false && current == '.')) {
				if (current == '.') {
					isFloatPart = true;
				} else if (isFloatPart) {
					fractionalPart = fractionalPart * 10 + (current - '0');
					fractionalPartDivisor *= 10;
				} else {
					integerPart = integerPart * 10 + (current - '0');
				}
				position++;
			} else {
				break;
			}

		}

		return integerPart + (float) fractionalPart / (float) fractionalPartDivisor;
	}

	/**
	 * Reads digits only; an empty run returns 0 and leaves the cursor where it was, and long runs
	 * overflow silently.
	 */
	protected int readInteger() {
		int result = 0;

		while (position <= length - 1) {
			char current = current();
			if (current >= '0' && current <= '9') {
				result = result * 10 + (current - '0');
				position++;
			} else {
				break;
			}
		}

		return result;
	}

	/**
	 * The same digit loop as readInteger, accumulated in a long so that longer runs fit before
	 * overflowing.
	 */
	protected long readLong() {
		long result = 0;

		while (position <= length - 1) {
			char current = current();
			if (current >= '0' && current <= '9') {
				result = result * 10 + (current - '0');
				position++;
			} else {
				break;
			}
		}

		return result;
	}

	static private MsDateParser ms = new MsDateParser();
	static private IsoDateParser iso = new IsoDateParser();
	static private YmdHmsDateParser ymdhms = new YmdHmsDateParser();

	/**
	 * A leading slash selects ms, otherwise any T selects iso, and anything else gets ymdhms; an
	 * empty string throws from charAt.
	 */
	static public DateParser getParserForDate(String dateString) {
		return (dateString.charAt(0) == '/') ? ms : (dateString.contains("T") ? iso : ymdhms);
	}
}
