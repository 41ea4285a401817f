/*
 * Adds a fixed gap in front of each RecyclerView item, on the left for horizontal lists and on top
 * otherwise, and can leave the first item flush.
 */
package com.dorvarex.callme.framework.widget

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * @Desc: Decoration that add a spacing size between items
 */
class ListSpacingDecoration : RecyclerView.ItemDecoration() {
    /**
     * Any value other than LinearLayout.HORIZONTAL is treated as vertical.
     */
    var orientation = LinearLayout.HORIZONTAL
    var spacing: Int = 0
    var skipFirstItem :Boolean = false;
    /**
     * Spacing goes before items and never after, so the last item has no trailing gap. With
     * spacing 8 and skipFirstItem true, position 0 gets 0 and positions 1, 2 and on get 8 px each.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if(orientation == LinearLayout.HORIZONTAL){
            if (skipFirstItem && parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0
            } else {
                outRect.left = spacing
            }
        } else {
            if (skipFirstItem && parent.getChildLayoutPosition(view) == 0) {
                outRect.top = 0
            } else {
                outRect.top = spacing
            }
        }
    }
}
