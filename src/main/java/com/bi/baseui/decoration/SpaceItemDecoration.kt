/*
 * Gives every RecyclerView item the same horizontal inset on both sides, so neighbours end up
 * separated by twice the space; vertical offsets are left untouched.
 */
package com.bi.baseui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = space
        outRect.right = space
    }
}
