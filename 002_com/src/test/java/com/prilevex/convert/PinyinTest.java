/*
 * Checks that Pinyin.getInitials turns each Chinese character into its lower-case initial and
 * passes letters and digits through unchanged. It also checks that C with ConvertOption.Pinyin and
 * then UpperCase gives a single character's upper-case initial.
 */
package com.prilevex.convert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Contacts are grouped by the pinyin initial of their name (ContactQuery).
 */
public class PinyinTest {

    @Test
    public void chineseCharactersGiveTheirPinyinInitialsAndOthersStay() {
        assertEquals("zsf", Pinyin.getInitials("张三丰"));
        assertEquals("Z", C.toString(C.toType("张", String.class, ConvertOption.Pinyin), ConvertOption.UpperCase));
        assertEquals("lA1", Pinyin.getInitials("李A1"));
    }
}
