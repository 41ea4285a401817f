/*
 * An ImageView that runs the Runnable registered through setInvalidateCallback after each call to
 * the no-argument invalidate(), so another object can react to this view's redraw requests.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class WrappedImageView: ImageView {
    private var invalidateCallback: Runnable? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr)

    override fun invalidate() {
        super.invalidate()
        if (null != invalidateCallback) {
            invalidateCallback!!.run()
        }
    }

    fun setInvalidateCallback(runnable: Runnable) {
        invalidateCallback = runnable
    }
}
