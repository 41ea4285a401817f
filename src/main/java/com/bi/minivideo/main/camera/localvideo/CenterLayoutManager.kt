/*
 * A LinearLayoutManager whose smooth scroll stops with the target item centred in the list instead
 * of just brought into view. smoothScrollToPosition hands a CenterScroller the target position.
 * The scroller overrides how far to move and how fast, leaving layout itself to
 * LinearLayoutManager.
 */
package com.bi.minivideo.main.camera.localvideo

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The !! throws if the RecyclerView passed in is null.
        val context = recyclerView!!.getContext()
        val linearSmoothScroller = CenterScroller(context)
        linearSmoothScroller.setTargetPosition(position)
        startSmoothScroll(linearSmoothScroller)
    }

    private class CenterScroller(context: Context) : LinearSmoothScroller(context) {
        // Scrolls so that the center of the target view lines up with the center of the box
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // snapPreference is ignored. With box 0..1000 and view 100..300: 500 - 200 = 300, so
            // the view moves 300 px and its centre lands at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Milliseconds per pixel: at 400 dpi this is 0.25 ms per pixel. Without display
            // metrics it falls back to 100 / 25 = 4 ms per pixel.
            return 100f / (displayMetrics?.densityDpi ?: 25)
        }
    }
}
