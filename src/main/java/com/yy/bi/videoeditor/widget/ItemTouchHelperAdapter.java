package com.yy.bi.videoeditor.widget;

import android.view.View;

/**
 * A list that the user reorders by dragging (and can swipe items out of).
 */
public interface ItemTouchHelperAdapter {
    /** The item at position is picked up. */
    void onItemSelected(int position, View view);

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** The dragged item is let go at position. */
    void onItemMoveEnded(int position, View view);
}
