/*
 * Input filter that caps a field's total length and runs a callback when input is refused. It
 * keeps only as many new characters as fit. It shortens the kept part by one more when cutting
 * there would split a surrogate pair.
 */
package com.bi.minivideo.widget.edittext;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 字符长度限制监听
 */
public class LengthLimitFilter implements InputFilter {

    private final int maxLength;
    private final Runnable onLimitReached;

    public LengthLimitFilter(int maxLength, Runnable onLimitReached) {
        this.maxLength = maxLength;
        this.onLimitReached = onLimitReached;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is how many new characters fit: the limit minus the text that survives the
        // replacement. For example, limit 10, 8 existing chars and nothing replaced gives 2, so
        // inserting "abcd" yields "ab".
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            if (onLimitReached != null) {
                onLimitReached.run();
            }
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Never ends the result on a high surrogate; if dropping it leaves nothing, the input
            // is refused like a full field.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    if (onLimitReached != null) {
                        onLimitReached.run();
                    }
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
