/*
 * Reserves a gap below every list row except the last and paints a filled bar in that gap.
 * getItemOffsets and onDraw use the same last-row test, so the drawn bars always match the
 * reserved space.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a line of [dividerHeight] px in [color] under each item of a vertical list (orientation 0),
 * inset by [paddingLeft] and [paddingRight] px; the last item gets none.
 */
class RecordDividerDecoration(
    context: Context,
    private val orientation: Int,
    private val dividerHeight: Int,
    color: Int,
    private val paddingLeft: Int,
    private val paddingRight: Int
) : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Compared with the adapter's total count, not with the visible children, so only the data
        // set's final row goes without a divider.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        // This bottom offset is the gap that onDraw fills; any other orientation gets no space.
        if (orientation == 0 && !last) outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation != 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            // The bar starts at the child's bottom edge; a child ending at 200 px with
            // dividerHeight 2 gets a bar from 200 to 202.
            val top = child.bottom.toFloat()
            // With width 1080, list padding 0 and insets 16 and 16, the bar spans 16 to 1064.
            c.drawRect((parent.paddingLeft + paddingLeft).toFloat(), top,
                (parent.width - parent.paddingRight - paddingRight).toFloat(), top + dividerHeight, paint)
        }
    }
}
