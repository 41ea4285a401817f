/*
 * Spaces fixed-width grid items so that the horizontal gaps are equal. Every call works out the
 * span count, the item's position (headers excluded) and the row count. It then picks the vertical
 * padding by row: first, last or middle. After that it splits the free horizontal space into
 * spanCount + 1 equal gaps. leftOffset and rightOffset add extra margin on the outer columns only.
 */
package com.dorvarex.callme.framework.commonadapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * Desc: 网格布局item间距
 */
class GridSpacingItemDecoration(
    private val topPadding: Int,
    private val bottomPadding: Int,
    private val centerVerticalPadding: Int,
    private val itemWidth: Int,

    private var leftOffset: Int = 0,

    private var rightOffset: Int = 0,
    private var headerCount: Int = 0,
    private var footerCount: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * 动态计算每个item之间的左右间距，达到均分
     *
     * @param outRect item的偏移量rect
     * @param view    parent中要设置偏移量的view
     * @param parent  RecycleView
     * @param state   RecyclerView的内部状态
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // Layout managers other than GridLayoutManager are treated as one column.
        val spanCount = if (parent.layoutManager?.let { it as? GridLayoutManager } != null) (parent.layoutManager as GridLayoutManager).spanCount else 1
        // 当前View的位置
        val position = (parent.getChildAdapterPosition(view) - headerCount)

        // The parent must already have a layout manager, or the !! throws. Header rows are
        // subtracted so that row maths starts at the first real item.
        val count = parent.layoutManager!!.itemCount - headerCount // 获取RecycleView中Item数目

        val rem = if (count % spanCount > 0) 1 else 0//查看是否有余数, 计算行数
        // This rounds the row count up. For example, 7 items in 3 spans give 7/3 = 2 plus a
        // remainder flag of 1, so 3 rows.
        val childrenCount = count / spanCount + rem // 加1 = 多一行

        val spanIndex = spanCount - 1 // 最后一列

        val left: Int // 左间距
        val right: Int // 右间距

        // The first-row check runs first. In a grid with a single row, items get topPadding but
        // never bottomPadding.
        if (position in 0..spanIndex) { // 第一行
            outRect.top = topPadding
        } else if ((childrenCount - 1) * spanCount <= position && childrenCount * spanCount > position) { // 最后一行
            outRect.top = centerVerticalPadding
            outRect.bottom = bottomPadding
        } else if (position >= 0) { //中间行
            outRect.top = centerVerticalPadding
        } else { // 头部
            outRect.top = 0
            outRect.bottom = 0
        }

        val recyclerViewItemWidth = itemWidth
        // Example: width 1080, itemWidth 300, 3 spans and no offsets give (1080 − 900) / 4 = 45 px
        // for each gap.
        val spacing = (parent.width - leftOffset - rightOffset - recyclerViewItemWidth * spanCount) / (spanCount + 1)
        val column = position % spanCount // item column

        if (position >= 0) {
            // With spacing 45 and 3 spans, the columns get left/right values of 45/15, 30/30 and
            // 15/45. Each gap between items then sums to 15 + 30 = 45, the same as the outer
            // edges.
            left = spacing - column * spacing / spanCount
            right = (column + 1) * spacing / spanCount

            outRect.left = left
            outRect.right = right
        }

        // The extra offsets go only on the first and last columns, on top of the even spacing.
        if (column == 0 && leftOffset != 0) {
            outRect.left += leftOffset
        } else {
            outRect.left = outRect.left
        }
        if (column == spanIndex && rightOffset != 0) {
            outRect.right += rightOffset
        } else {
            outRect.right = outRect.right
        }
    }
}
