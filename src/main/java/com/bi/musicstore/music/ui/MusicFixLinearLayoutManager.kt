/*
 * Extends LinearLayoutManager so that errors thrown during layout or horizontal scrolling are
 * printed and swallowed instead of propagating out of RecyclerView.
 */
package com.bi.musicstore.music.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * describe:修复部分导致崩溃报错的情况
 */
class MusicFixLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?) : super(context)
    constructor(
        context: Context?,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Any Throwable, not only an index error, ends this layout pass after its stack trace is
     * printed.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This point is reached only when the scroll threw, and 0 tells RecyclerView that no
        // distance was consumed.
        return 0
    }
}
