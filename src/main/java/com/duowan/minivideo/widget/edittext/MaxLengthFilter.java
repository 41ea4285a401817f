package com.duowan.minivideo.widget.edittext;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a text within a length; when input is cut, the given action runs (a "too long" tip).
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    private final Runnable onExceed;

    public MaxLengthFilter(int max, Runnable onExceed) {
        super(max);
        this.onExceed = onExceed;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && onExceed != null) {
            onExceed.run();
        }
        return result;
    }
}
