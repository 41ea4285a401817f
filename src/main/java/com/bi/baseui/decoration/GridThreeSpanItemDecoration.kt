/*
 * Spaces a three-column GridLayoutManager by giving each column its own left and right insets and
 * every item the same space above and below, then logs the resulting offsets.
 */
package com.bi.baseui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.athena.klog.api.KLog

class GridThreeSpanItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams
        layoutParams?.apply {
            // With space = 9, column 0 gets right 12, column 1 gets 6 on each side and column 2
            // gets left 12. Each column therefore gives up 12 px in total, and the gap between
            // neighbours is 18 px.
            when (spanIndex) {
                0 -> {
                    outRect.right = 4 * space / 3
                }
                1 -> {
                    outRect.left = space / 3 * 2
                    outRect.right = space / 3 * 2
                }
                2 -> {
                    outRect.left = 4 * space / 3
                }
            }
            outRect.top = space
            outRect.bottom = space
        }
        // Logs for every item, including those whose params are not grid params.
        KLog.info("GridThreeSpanItemDecoration", "top: ${outRect.top }, bottom: ${outRect.bottom}, left: ${outRect.left}, right: ${outRect.right}")
    }
}
