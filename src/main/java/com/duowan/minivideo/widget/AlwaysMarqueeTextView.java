/*
 * A text view that always reports itself as focused, so TextView's marquee, which runs only while
 * the view is focused or selected, keeps scrolling when another view holds focus. Focus changes
 * for both the view and its window are swallowed, so they cannot stop it.
 */
package com.duowan.minivideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AlwaysMarqueeTextView extends android.support.v7.widget.AppCompatTextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * With no super call, TextView never learns that focus was lost, so focus changes leave the
     * marquee running.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Do nothing.
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Do nothing.
    }

}
