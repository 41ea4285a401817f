/*
 * Behaves as GridLayoutManager, but catches an IndexOutOfBoundsException thrown while laying out
 * children, prints it and returns instead of crashing; both constructors only pass their arguments
 * through.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapGridLayoutManager extends GridLayoutManager {
    public WrapGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A throw from the superclass is printed and swallowed. This layout pass ends wherever it
        // stopped, and the app keeps running.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
