/*
 * RecyclerView whose horizontal fling speed is scaled by a factor, with a scroll helper that still
 * works when the target item has not been laid out yet.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FastFlingRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var flingFactor: Float = 1.0f


    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Only the X velocity is scaled: a factor of 0.5 turns 3000 px/s into 1500; vertical
        // flings are unchanged.
        return super.fling((velocityX * flingFactor).toInt(), velocityY)
    }


    /**
     * 安全地滚动到某个位置. 如果该 position 对应的 ViewHolder没有创建, 就先跳过去
     */
    fun smoothScrollToPositionSafely(position: Int) {
        if (findViewHolderForLayoutPosition(position) != null) {
            smoothScrollToPosition(position)
        } else {
            // 先跳过去
            addOnScrollListener(object : OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    removeOnScrollListener(this)
                    // Only horizontal movement is checked; when the jump produced no X movement,
                    // the whole routine runs again.
                    if (dx == 0) {
                        // 这时有可能调过头了, 或者还没有到达
                        smoothScrollToPositionSafely(position)
                    }
                }
            })
            scrollToPosition(position)
        }
    }

}
