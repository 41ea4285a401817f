/*
 * Moves a snapping RecyclerView so the target item ends up near the centre, using
 * LinearSnapHelper's private helper lookup and centre-distance math through reflection. On the
 * horizontal axis the centre distance is shifted by a small offset that depends on how far the
 * item's farther edge is from the middle of the screen. The vertical axis uses the centre distance
 * unchanged. Screen width and spacing are read once, when the helper is constructed.
 */
package com.yy.bi.videoeditor.component.camera

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.dralavo.commonutil.util.DisplayUtil
import kotlin.math.absoluteValue

class CenterSnapHelper : LinearSnapHelper() {

    /**
     * Screen width in pixels. Half of it is the reference middle, so edge distances are measured
     * against the screen's centre, not the RecyclerView's.
     */
    private val screenWidth = DisplayUtil.getScreenWidth()
    private val spacing = DisplayUtil.dpToPx(8f)

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        // Index 0 holds the x scroll distance and index 1 the y distance; an axis that cannot
        // scroll is left at 0.
        val out = IntArray(2)
        // The helper and distance methods are private in LinearSnapHelper and looked up by name. If either is
        // missing, the exception is printed and {0, 0} is returned, so the list does not move.
        try {
            if (layoutManager.canScrollHorizontally()) {
                val helperMethod =
                    LinearSnapHelper::class.java.getDeclaredMethod("getHorizontalHelper", RecyclerView.LayoutManager::class.java)
                helperMethod.isAccessible = true
                val helper =
                    helperMethod.invoke(this, layoutManager) as OrientationHelper

                val distanceToCenterMethod =
                    LinearSnapHelper::class.java.getDeclaredMethod(
                        "distanceToCenter",
                        RecyclerView.LayoutManager::class.java,
                        View::class.java,
                        OrientationHelper::class.java
                    )
                distanceToCenterMethod.isAccessible = true
                val distanceToCenter = distanceToCenterMethod.invoke(
                    this,
                    layoutManager,
                    targetView,
                    helper
                ) as Int

                val location = IntArray(2)
                // location[0] is the item's left edge in screen coordinates, which is what the two
                // edge distances below are based on.
                targetView.getLocationOnScreen(location);
                val leftToCenter = (location[0] - screenWidth / 2f).absoluteValue
                val rightToCenter =
                    ((location[0] + targetView.width) - screenWidth / 2f).absoluteValue
                // Takes whichever edge is farther from the screen middle, so the rate depends on
                // the farther side.
                val maxDistanceToCenter =
                    if (leftToCenter > rightToCenter) leftToCenter else rightToCenter

                // Example: width 60px, screen 1080px, left edge at 480 gives leftToCenter 60,
                // rightToCenter 0, rate 1.5 - 60/60 = 0.5. A distance of at least 1.5 widths
                // in either direction sets rate to 0.
                val rate = if (distanceToCenter.absoluteValue.toFloat() >= targetView.width * 1.5f) {
                    0f
                } else {
                    1.5f - (maxDistanceToCenter / targetView.width)
                }
                val paddingOffsetLeft = spacing * rate
                // The final shift is 8 - spacing * rate. With spacing 24px and rate 0.5 this gives
                // 8 - 12 = -4, so a centre distance of 100 becomes 96; with rate 0 it becomes 108.
                // toInt truncates toward zero.
                out[0] = (distanceToCenter + (8 - paddingOffsetLeft)).toInt()
            } else {
                out[0] = 0
            }
            if (layoutManager.canScrollVertically()) {
                val helperMethod =
                    LinearSnapHelper::class.java.getDeclaredMethod("getVerticalHelper", RecyclerView.LayoutManager::class.java)
                helperMethod.isAccessible = true
                val helper =
                    helperMethod.invoke(this, layoutManager) as OrientationHelper

                val distanceToCenterMethod =
                    LinearSnapHelper::class.java.getDeclaredMethod(
                        "distanceToCenter",
                        RecyclerView.LayoutManager::class.java,
                        View::class.java,
                        OrientationHelper::class.java
                    )
                distanceToCenterMethod.isAccessible = true
                val distanceToCenter = distanceToCenterMethod.invoke(
                    this,
                    layoutManager,
                    targetView,
                    helper
                )
                // The vertical distance gets no padding adjustment, so vertical lists snap exactly
                // to the centre.
                out[1] = distanceToCenter as Int
            } else {
                out[1] = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return out
    }
}
