/*
 * A RelativeLayout that inflates the tips layout into itself and starts hidden. Arrow gravity and
 * margin are read from XML attributes in init, and the two setters can replace them later. hide
 * sets it back to GONE.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dorvarex.callme.commonresource.R
import java.lang.ref.WeakReference

/**
 * Tips bubble container whose arrow position and margin can be configured; hidden by default.
 */
class TipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val handler = Handler(Looper.getMainLooper())
    private var arrowGravity = 0
    private var arrowMargin = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_tips, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.TipsView)
        // The XML integer is read as a Gravity value from 0 to 5; when the attribute is absent it
        // is TOP_START's 0.
        arrowGravity = a.getInteger(R.styleable.TipsView_TipsViewGravity, Gravity.TOP_START.value)
        // getDimension yields pixels as a float, and toInt truncates it, e.g. 10.5 becomes 10.
        arrowMargin = a.getDimension(R.styleable.TipsView_margin, 0f).toInt()
        // The TypedArray must be recycled once every attribute has been read.
        a.recycle()

        visibility = View.GONE
    }

    fun setArrowGravity(gravity: Int) {
        arrowGravity = gravity
    }

    fun setArrowMargin(margin: Int) {
        arrowMargin = margin
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * value is the integer held in arrowGravity, matching the TipsViewGravity attribute.
     */
    enum class Gravity(val value: Int) {
        TOP_START(0),
        TOP_CENTER(1),
        TOP_END(2),
        BOTTOM_START(3),
        BOTTOM_CENTER(4),
        BOTTOM_END(5)
    }

    companion object {

        private class DismissRunnable  : Runnable {
            private lateinit var viewRef: WeakReference<TipsView>

            override fun run() {
                val view = viewRef.get()
                if (view != null) {
                    view.hide()
                }
            }
        }
    }

}
