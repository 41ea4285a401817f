/*
 * An indeterminate ProgressBar switched on and off through visibility. showLoading makes it
 * visible and animating; hideLoading makes it invisible, so it still takes its layout space, and
 * turns indeterminate mode off. The default style is the platform's progressBarStyle.
 */
package com.dralavo.yyvodplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * The spinner shown while the player buffers.
 */
class VideoBufferLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }

    fun startLoading() {
        isIndeterminate = true
    }

    fun stopLoading() {
        isIndeterminate = false
    }

    fun showLoading() {
        visibility = View.VISIBLE
        startLoading()
    }

    fun hideLoading() {
        visibility = View.INVISIBLE
        stopLoading()
    }
}
