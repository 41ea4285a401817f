/*
 * Inflates a loading layout into a relative layout that an activity can overlay on its content.
 * show and hide toggle both the view's visibility and a flag, and isShowing reports that flag.
 */
package com.ai.fly.base.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ai.fly.base.R

class CommonLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private var visible: Boolean = false
    private var initialized: Boolean = false

    init {
        inflate(context, R.layout.common_loading_view, this)
        // initialized is still false here, so the view starts non-clickable, and the flag then
        // becomes true.
        initClickable(initialized)
    }

    fun isShowing(): Boolean {
        return visible
    }

    fun initClickable(clickable: Boolean) {
        initialized = true
        isClickable = clickable
    }

    fun attachToActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        val window = activity.window
        // The cast throws unless the content view is a FrameLayout. The view is added at full
        // size, so it covers the whole content area.
        val layout = window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        layout.addView(this, layoutParams)
    }

    fun show() {
        visible = true
        visibility = View.VISIBLE
    }

    fun hide() {
        visible = false
        visibility = View.GONE
    }

}
