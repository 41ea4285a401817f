package com.yy.bi.videoeditor.component.camera

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.commonutil.util.DisplayUtil

/**
 * Even gaps between the effects of the camera carousel: half the gap on each side of every item,
 * so the snapped item stays centred.
 */
class MaterialItemDecoration : RecyclerView.ItemDecoration() {
    private val halfGap = DisplayUtil.dpToPx(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfGap, 0, halfGap, 0)
    }
}
