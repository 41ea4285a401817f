/*
 * Sets the horizontal gaps around each filter cell in a RecyclerView, giving the cell at adapter
 * position 0 its own left gap and every cell the same right gap.
 */
package com.bi.minivideo.main.camera.record.beauty.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: 滤镜Item间隙
 */
class FilterItemSpacingDecoration(private val firstItemSpaceLeftPx: Int, private val spaceLeftPx: Int,  private val spaceRightPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        // A view with no adapter position, such as one being removed, reports -1 here and so takes
        // the regular left gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = this.firstItemSpaceLeftPx
            outRect.right = this.spaceRightPx
        } else {
            outRect.left = this.spaceLeftPx
            outRect.right = this.spaceRightPx
        }
    }
}
