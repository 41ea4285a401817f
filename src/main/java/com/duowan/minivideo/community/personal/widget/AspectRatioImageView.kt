/*
 * An ImageView whose height follows its width through a width-to-height ratio, read from XML
 * attributes or set on the property. With a ratio of zero or less, the normal ImageView
 * measurement stands unchanged.
 */
package com.duowan.minivideo.community.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.duowan.minivideo.main.R

class AspectRatioImageView : ImageView{
    var widthHeightAspectRatio = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView)
        widthHeightAspectRatio = array.getFloat(R.styleable.AspectRatioImageView_width_height_aspect_ratio, 0f)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (widthHeightAspectRatio > 0) {
            // With a measured width of 300 and a ratio of 1.5, the height becomes 200; toInt drops
            // any fraction.
            val newHeight = (measuredWidth / widthHeightAspectRatio).toInt()
            setMeasuredDimension(measuredWidth, newHeight)
        }
    }
}
