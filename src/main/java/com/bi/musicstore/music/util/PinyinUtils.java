package com.bi.musicstore.music.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin (without tone marks), so that music names sort by their letters.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    /** Other characters pass through unchanged; null gives "". */
    public static synchronized String getPinyin(String chinese) {
        if (chinese == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(chinese);
    }
}
