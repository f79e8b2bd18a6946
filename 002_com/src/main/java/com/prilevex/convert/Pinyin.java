/*
 * Turns each char of a string into the first letter of its pinyin, giving one output char per
 * input char.
 */
package com.prilevex.convert;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Chinese text to pinyin.
 */
public class Pinyin {

	/**
	 * The first letter of each character's pinyin, lower case; characters without pinyin are
	 * kept. For example "张三A" gives "zsA". A character with several readings uses the first.
	 */
	public static String getInitials(String text) {
		StringBuilder initials = new StringBuilder();
		for (char ch : text.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
			// A null or empty array means ch has no pinyin, so ch itself is kept; otherwise the
			// first letter of the first reading is used, so a reading of "zhang1" gives 'z'. A
			// null text throws from toCharArray.
			initials.append(readings == null || readings.length == 0 ? ch : readings[0].charAt(0));
		}
		return initials.toString();
	}
}
