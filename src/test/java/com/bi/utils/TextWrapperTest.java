/*
 * Checks that TextWrapper.TextWrapHelper.wrapText cuts a run of digits or Chinese characters every
 * three characters, and that an existing line break restarts the count, so "八九" stays whole.
 */
package com.bi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The template inputs' auto wrap (InputStringHandler, InputStringComponent, OrangeFilterUtil).
 */
public class TextWrapperTest {

    @Test
    public void aLongDigitOrChineseSegmentIsBrokenAtEveryMaxLength() {
        assertEquals("123\n456\n7", TextWrapper.TextWrapHelper.wrapText("1234567", 3));
        assertEquals("一二三\n四五六\n七\n八九", TextWrapper.TextWrapHelper.wrapText("一二三四五六七\n八九", 3));
    }
}
