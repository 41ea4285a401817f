/*
 * Shows a title bar whose text, text color and back icon come from XML attributes, and forwards
 * taps on the back area to a registered BackListener. On its first attachment the view sets a top
 * margin equal to the status bar height. That step needs the parent to be a ConstraintLayout,
 * because any other layout params make the cast throw.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.ScreenUtils
import kotlinx.android.synthetic.main.framework_common_title.view.*

class CommonTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var backListener: BackListener? = null
    // Stays true after the first attach, so later detach and reattach cycles don't apply the
    // margin again.
    private var isInited = false

    interface BackListener {
        fun onBackPress()
    }

    fun setBackListener(backListener: BackListener) {
        this.backListener = backListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!isInited) {
            isInited = true

            val params = layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, ScreenUtils.getStatusBarHeightByReflection(context), 0, 0)
            // Reassigning the params makes the new margin take effect.
            layoutParams = params
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.framework_common_title, this)

            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView)
            typedArray?.let {
                val image = typedArray.getString(R.styleable.CommonTitleView_titleText)
                titleView.text = image
                // Falls back to black_1A1A1A when titleTextColor is not set.
                val titleTextColor = typedArray.getColor(R.styleable.CommonTitleView_titleTextColor, resources.getColor(R.color.black_1A1A1A))
                titleView.setTextColor(titleTextColor)

                // Without back_icon, the layout's own image is kept.
                val backIcon = typedArray.getDrawable(R.styleable.CommonTitleView_back_icon)
                backIcon?.let {
                    back_icon.setImageDrawable(backIcon)
                }
                typedArray.recycle()
            }

        // Taps made before setBackListener is called do nothing.
        back.setOnClickListener {
            backListener?.onBackPress()

        }

    }

}
