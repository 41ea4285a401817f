/*
 * All layout goes through layoutItems, which every setter except setOnItemClickListener calls, so
 * mode, more view and items can be set in any order. Each pass detaches every cell from its old
 * row and rebuilds all rows from scratch. expanded is set only by a tap on the more view and is
 * never cleared here, so an unfolded grid stays unfolded across later setItemViews calls.
 */
package com.bi.musicstore.music.ui.expandView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of item views, COLUMNS a row. In mode 0 it starts folded: one row, whose last cell is the
 * "more" view when there are more items; tapping "more" unfolds all rows. In any other mode every
 * item shows. Taps on items reach the item click listener with the item's position.
 */
public class ExpandView extends LinearLayout {

    /**
     * Cells per row, and also each row's weight sum, so every cell takes a fifth of the width even
     * in a short last row.
     */
    public static final int COLUMNS = 5;

    public interface OnItemClickListener {
        void onItemClick(View view, ViewGroup parent, int position);
    }

    private final List<View> itemViews = new ArrayList<>();
    private View moreView;
    private int mode;
    private boolean expanded;
    private OnItemClickListener listener;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutItems();
    }

    public void setMoreView(View moreView) {
        this.moreView = moreView;
        if (moreView != null) {
            moreView.setOnClickListener(v -> {
                expanded = true;
                layoutItems();
            });
        }
        layoutItems();
    }

    public void setItemViews(List<View> views) {
        itemViews.clear();
        if (views != null) {
            itemViews.addAll(views);
        }
        for (int i = 0; i < itemViews.size(); i++) {
            final int position = i;
            // Each listener captures the index the view has in this list, so reported positions
            // follow the order of the list passed in.
            itemViews.get(i).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, ExpandView.this, position);
                }
            });
        }
        layoutItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void layoutItems() {
        for (View v : itemViews) {
            // Cells must leave their old rows first, since addView throws for a view that still
            // has a parent; removeAllViews below only removes the rows from this view.
            detach(v);
        }
        detach(moreView);
        removeAllViews();
        List<View> cells = new ArrayList<>();
        // Folding needs more than COLUMNS items, so with exactly 5 all show and the more view does
        // not. Example: 12 items fold to items 0 to 3 plus the more view, and unfolding shows rows
        // of 5, 5 and 2.
        boolean fold = mode == 0 && !expanded && moreView != null && itemViews.size() > COLUMNS;
        if (fold) {
            cells.addAll(itemViews.subList(0, COLUMNS - 1));
            cells.add(moreView);
        } else {
            cells.addAll(itemViews);
        }
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // A row starts at every multiple of COLUMNS, including 0, so row is set before the
            // first cell is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * Only a ViewGroup parent can remove a child; a view with no parent, or a null view, is left
     * as it is.
     */
    private static void detach(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
