/*
 * A LinearLayoutManager whose scrolling can be switched off by one flag. When off, both
 * scroll-capability queries report false; when on, they defer to the orientation-based answer of
 * LinearLayoutManager.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollControlLinearLayoutManager extends LinearLayoutManager {


    /**
     * Starts true, so the manager acts like a plain LinearLayoutManager until disabled.
     */
    private boolean scrollEnabled = true;

    public ScrollControlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollControlLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies the next time canScrollHorizontally() or canScrollVertically() is queried.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
