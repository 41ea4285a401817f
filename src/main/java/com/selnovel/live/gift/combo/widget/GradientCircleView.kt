/*
 * Draws a filled circle in a square view whose side is the smaller of the measured width and
 * height, painted with a gradient from startColor to endColor. The constructors set up an
 * anti-aliased fill paint, and the XML constructor also reads the alpha, the two colors and the
 * gradient type. onMeasure squares the view, stores the side in mWidth and mHeight, and builds the
 * linear or radial shader on the first pass, reusing it afterwards. onDraw applies alpha to the
 * paint and draws the circle, and draws nothing until a measure pass has set mWidth.
 */
package com.selnovel.live.gift.combo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.selnovel.live.gift.R

class GradientCircleView : View {
    var mWidth: Int? = null
    var mHeight: Int? = null
    /**
     * 设置背景透明度
     */
    /**
     * 获取背景色透明度
     */
    var alpha = 0

    var mContext: Context? = null

    var paint: Paint? = Paint()

    var startColor = Color.parseColor("#FF5746")

    var endColor = Color.parseColor("#FF7333")

    /**
     * 设置渐变样式
     */
    var type = linearType

    var linearGradient: LinearGradient? = null

    var radialGradient: RadialGradient? = null


    /**
     * The value is used by the next onDraw. Nothing here requests a redraw.
     */
    public fun setBgAlpha(alpha:Int) {
        this.alpha = alpha
    }

    constructor(context: Context) : super(context) {
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.FILL
        this.mContext = context

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.FILL
        this.mContext = context

        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.GradientCircleView)

        // Clamped to the paint alpha range 0..255, so an attribute of 300 becomes 255 and -5
        // becomes 0.
        alpha = typeArray.getInt(R.styleable.GradientCircleView_bgAlpha, 0)

        if (alpha > 255) {
            alpha = 255
        }

        if (alpha < 0) {
            alpha = 0
        }

        startColor = typeArray.getColor(
            R.styleable.GradientCircleView_startColor,
            Color.parseColor("#FF5746")
        )

        endColor = typeArray.getColor(
            R.styleable.GradientCircleView_endColor,
            Color.parseColor("#FF7333")
        )

        // Any value other than linearType (1) or radialType (2) leaves the paint without a shader,
        // so the circle uses the paint's default color.
        type = typeArray.getInt(R.styleable.GradientCircleView_gtype, linearType)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint?.alpha = alpha
        mWidth?.let {
            // The center and radius are both half the side. For a side of 120, the circle is
            // centered at (60, 60) with radius 60.
            canvas?.drawCircle(it.toFloat() / 2, it.toFloat() / 2, it.toFloat() / 2, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Takes the smaller dimension. A measured 200x120 becomes 120x120.
        var size = measuredHeight

        if (size >= measuredWidth) {
            size = measuredWidth
        }

        setMeasuredDimension(size,size)

        this.mHeight = size
        this.mWidth = size

        if (type == linearType) {
            if (linearGradient == null) {
                // Vertical gradient from the top (startColor) to the bottom (endColor), mirrored
                // past the view's height.
                linearGradient = LinearGradient(0f,0f,0f,mHeight!!.toFloat(),startColor,endColor,
                    Shader.TileMode.MIRROR)
            }
            paint?.shader = linearGradient
        }else if (type == radialType) {
            if (radialGradient == null) {
                // Radiates from the center outward with radius half the side, from startColor in
                // the middle to endColor at the edge.
                radialGradient = RadialGradient((mWidth!!.toFloat() / 2),(mHeight!!.toFloat() / 2),(mWidth!!.toFloat() / 2),
                startColor,endColor,Shader.TileMode.MIRROR)
            }
            paint?.shader = radialGradient
        }

    }

    companion object {
        private var linearType = 1

        private var radialType = 2
    }
}
