package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose g() and h() return false while setScrollEnabled(false) is in effect.
 */
public class ScrollControlLinearLayoutManager extends LinearLayoutManager {


    private boolean scrollEnabled = true;

    public ScrollControlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollControlLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies the next time g() or h() is queried.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean g() {
        return scrollEnabled && super.g();
    }

    @Override
    public boolean h() {
        return scrollEnabled && super.h();
    }
}
