package com.duowan.push.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * A filter that rewrites parts of a message's text before it is shown.
 */
public abstract class TextFilter {
    public abstract void parseSpannable(Context context, Spannable text, int maxTextLength);

    public abstract void parseSpannable(Context context, Spannable text, int maxTextLength, Object object);
}
