/*
 * Relays the start of every touch gesture to the optional onTouchDown callback. The event then
 * still goes through normal RelativeLayout dispatch, so child views keep receiving their touches.
 */
package com.ai.fly.video.preview.guide

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class PreviewGuideView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var onTouchDown: (() -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            onTouchDown?.invoke()
        }
        return super.dispatchTouchEvent(ev)
    }

}
