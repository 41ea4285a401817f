/*
 * A line-wrapping layout that detects the first layout pass in which there are more children than
 * the parent's maxCount. At that point it records the count in lockedCount, fires
 * addExpandHandlerListener once, and calls limitChildCount with that count before every later
 * layout. setMaxLine and reset clear this state and request a new layout, so overflow is detected
 * again.
 */
package com.ai.fly.material.home.search.widget

import android.content.Context
import android.util.AttributeSet
import com.dralavo.commonutil.util.Method
import com.dralavo.widget.LineBreakLayout

class SearchHistoryLayout : LineBreakLayout {
    private var expanded: Boolean = false
    /**
     * -1 means no count is locked.
     */
    private var lockedCount: Int = -1

    var addExpandHandlerListener: Method.Func<Boolean>? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (lockedCount > 0) {
            limitChildCount(lockedCount)
        }
        super.onLayout(changed, l, t, r, b)

        // The expanded flag makes the listener fire only once until the next reset.
        if (!expanded && maxCount < childCount) {
            lockedCount = maxCount
            expanded = true
            addExpandHandlerListener?.invoke()
        }
    }

    override fun setMaxLine(maxLine: Int) {
        super.setMaxLine(maxLine)
        // A new line limit changes what fits, so the locked count and the once-only flag are
        // cleared.
        resetLayout()
    }

    private fun resetLayout() {
        expanded = false
        lockedCount = -1
        requestLayout()
    }

    fun reset() {
        resetLayout()
    }
}
