/*
 * Adds spacing around the cells of a RecyclerView grid with spanCount columns. Every cell gets
 * spacing on its leading side and on its bottom. The last column also gets it on the trailing
 * side, and every row after the first gets topSpacing above. Leading and trailing swap sides when
 * DirectionUtil reports right-to-left layout.
 */
package com.selnovel.live.gift.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.DirectionUtil

class SpaceItemDecoration : RecyclerView.ItemDecoration {
    constructor(
        spacing: Int, topSpacing: Int, columns: Int
    ) {
        horizontalSpacing = spacing
        this.topSpacing = topSpacing
        spanCount = columns
    }

    private val horizontalSpacing: Int

    //商品之间 及 商品与上面的距离
    private val topSpacing: Int
    private val spanCount: Int
    /**
     * With spanCount 3, position 5 gives 5 % 3 = 2, so it is in the last column and gets outer
     * spacing; 5 / 3 = 1, so it also gets top spacing.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        if (DirectionUtil.isRtl()) {
            outRect.right = horizontalSpacing
        } else {
            outRect.left = horizontalSpacing
        }
        // The bottom gap reuses the horizontal spacing value, not topSpacing.
        outRect.bottom = horizontalSpacing
        // last column also gets spacing on its outer side
        if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
            if (DirectionUtil.isRtl()) {
                outRect.left = horizontalSpacing
            } else {
                outRect.right = horizontalSpacing
            }
        }
        // Positions below spanCount are in the first row and get no top offset.
        if (parent.getChildLayoutPosition(view) / spanCount > 0) {
            outRect.top = topSpacing
        }
    }
}
