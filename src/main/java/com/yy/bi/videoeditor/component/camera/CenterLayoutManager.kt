/*
 * Horizontal or vertical linear layout whose smooth scrolls bring the target item to the centre of
 * the list instead of just into view; horizontal scrolling can be switched off through a flag.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {

    var scrollEnabled: Boolean = true

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // A null RecyclerView makes this throw; the custom scroller supplies the centring offset.
        val linearSmoothScroller = CenterSmoothScroller(recyclerView!!.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    override fun canScrollHorizontally(): Boolean {
        // Only horizontal scrolling is gated; a vertical layout keeps scrolling when the flag is
        // false.
        return super.canScrollHorizontally() && scrollEnabled
    }


    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Centre-to-centre distance: box 0..1000 and view 100..300 give 500 - 200 = 300,
            // shifting the view 300 px so its centre lands at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Milliseconds per pixel: at 480 dpi this is about 0.21; with no metrics it falls back
            // to 100 / 25 = 4.
            return 100f / (displayMetrics?.densityDpi ?: 25)
        }
    }

}
