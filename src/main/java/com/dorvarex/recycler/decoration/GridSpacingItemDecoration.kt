/*
 * Sets each grid item's offsets in a RecyclerView. The first row gets firstRowTop, later rows get
 * rowSpacing, and the last row also gets lastRowBottom. columnSpacing is split across columns so
 * that adjacent columns are exactly columnSpacing apart and both outer edges also get
 * columnSpacing. The public vars are read on every layout pass, so they should be set before the
 * decoration is attached.
 */
package com.dorvarex.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration : RecyclerView.ItemDecoration(){
    var firstRowTop = 0
    var lastRowBottom = 0
    var rowSpacing = 0
    var columnSpacing = 0
    var paddingLeft = 0
    var paddingRight = 0
    var headerCount = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
    {
        val spanCount =
            if (parent.layoutManager is GridLayoutManager) (parent.layoutManager as GridLayoutManager).spanCount else 1

        // Subtracting headerCount makes header items negative, and those get zero top and bottom
        // offsets. NO_POSITION (-1) from getChildAdapterPosition also ends up negative.
        val position = parent.getChildAdapterPosition(view) - headerCount
        val viewCount = parent.layoutManager!!.itemCount - headerCount
        // Ceiling division: 7 items over 3 spans gives 2 + 1 = 3 rows.
        val rowCount = viewCount / spanCount + if (viewCount % spanCount > 0) 1 else 0
        // The first-row test runs before the last-row test, so a grid with only one row never gets
        // lastRowBottom.
        if (position in 0..(spanCount - 1)) {
            outRect.top = firstRowTop
        } else {
            // With 3 rows of 3 spans, positions 6 to 8 count as the last row, even when the row is
            // only partly filled.
            if ((rowCount - 1) * spanCount <= position && rowCount * spanCount > position) {
              outRect.top = rowSpacing
              outRect.bottom = lastRowBottom
            } else {
                if (position < 0) {
                    outRect.top = 0
                    outRect.bottom = 0
                } else {
                  outRect.top = rowSpacing
                }
            }
        }

        val column = position % spanCount

        // With columnSpacing 30 and 3 spans, itemWidth is 30. The columns get
        // left/right of 30/10, 20/20 and 10/30.
        val itemWidth = columnSpacing
        if (position >= 0) {
            outRect.left = itemWidth - column * itemWidth / spanCount
            outRect.right = (column + 1) * itemWidth / spanCount
        }

        // Only the first and last columns receive the extra side padding, on top of the spacing
        // split.
        if (column == 0 && paddingLeft != 0) {
            outRect.left = outRect.left + paddingLeft
        } else {
            outRect.left = outRect.left
        }
        if (column == (spanCount - 1) && paddingRight != 0) {
            outRect.right = outRect.right + paddingRight
        } else {
            outRect.right = outRect.right
        }
    }
}
