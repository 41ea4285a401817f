/*
 * Spaces a two-column staggered grid: the left column gets space on its right and the right column
 * on its left, so the columns sit 2×space apart, and every item gets 2×space below it.
 */
package com.bi.baseui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only items laid out by StaggeredGridLayoutManager get offsets; span indexes above 1 get
        // only the bottom gap.
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        layoutParams?.apply {
            when (spanIndex) {
                0 -> {
                    outRect.right = space
                }
                1 -> {
                    outRect.left = space
                }
            }
            outRect.bottom = 2 * space
        }
    }
}
