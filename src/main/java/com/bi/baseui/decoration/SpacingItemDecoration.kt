package com.bi.baseui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The same gap between the columns and between the rows of a grid (a list counts as one column).
 * The first headerCount items get no gap; the outer left and right edges get one only when asked.
 */
class SpacingItemDecoration(private val spacing: Int, private val headerCount: Int) : RecyclerView.ItemDecoration() {
    private var includeStartEdge = true
    private var includeEndEdge = true

    fun setIncludeStartEdge(include: Boolean) {
        includeStartEdge = include
    }

    fun setIncludeEndEdge(include: Boolean) {
        includeEndEdge = include
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view) - headerCount
        if (position < 0) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // Each column gives up the same width (all gaps over the span count), so the cells stay equal.
        val edges = (if (includeStartEdge) 1 else 0) + (if (includeEndEdge) 1 else 0)
        val total = spacing * (spanCount - 1 + edges)
        val start = if (includeStartEdge) spacing else 0
        outRect.left = start + column * spacing - column * total / spanCount
        outRect.right = total / spanCount - outRect.left
        if (position >= spanCount) outRect.top = spacing
    }
}
