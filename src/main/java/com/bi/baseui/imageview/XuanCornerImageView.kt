/*
 * Clips what an ImageView draws to a rectangle whose four corners can each be rounded or left
 * square. The constructors read the radius, the four corner flags and a square flag from XML
 * attributes. onMeasure can force the height to equal the measured width. onLayout places four
 * corner squares of side 2*radius from the current size, and onDraw builds a clip path from them
 * on every frame. A layout must run before the first draw, so a radius changed in code only
 * applies after the next layout, while flag changes apply at the next redraw.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import com.bi.baseui.R

/**
 * 支持圆角属性的ImageView。所支持的属性如下：
 *
 * 1. 圆角半径
 * 2. 是否启用左上角圆角
 * 3. 是否启用右上角圆角
 * 4. 是否启用左下角圆角
 * 5. 是否启用右下角圆角
 *
 */
open class XuanCornerImageView : ImageView {

    val paint = Paint()
    /**
     * Reused on every frame: onDraw rewinds it instead of allocating a new one.
     */
    val path = Path()
    /**
     * Captured in onLayout and 0 before the first layout, so every corner square is empty until
     * then.
     */
    var viewWidth = 0
    var viewHeight = 0

    /**
     * Bounding square of the top-left arc, 2*radius on each side. Opposite squares overlap once
     * 2*radius exceeds the width or the height.
     */
    var upperLeftRectF: RectF = RectF(0F, 0F, 0F, 0F)
    var upperRightRectF: RectF = RectF(0F, 0F, 0F, 0F)
    var lowerLeftRectF: RectF = RectF(0F, 0F, 0F, 0F)
    var lowerRightRectF: RectF = RectF(0F, 0F, 0F, 0F)

    var radius = 0
    var enableLeftTopCorner = true
    var enableRightTopCorner = true
    var enableLeftBottomCorner = true
    var enableRightBottomCorner = true
    var widthEqualHeight = false // 宽度是否等于高度

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so the attributes are read exactly once however the
     * view is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * 读取属性
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.XuanCornerImageView)
        // Converts dp or sp to whole pixels, e.g. 8dp at density 3 gives 24.
        radius = typedArray.getDimensionPixelSize(R.styleable.XuanCornerImageView_radius, 0)

        enableLeftTopCorner = typedArray.getBoolean(R.styleable.XuanCornerImageView_enableLeftTopCorner, true)
        enableRightTopCorner = typedArray.getBoolean(R.styleable.XuanCornerImageView_enableRightTopCorner, true)
        enableLeftBottomCorner = typedArray.getBoolean(R.styleable.XuanCornerImageView_enableLeftBottomCorner, true)
        enableRightBottomCorner = typedArray.getBoolean(R.styleable.XuanCornerImageView_enableRightBottomCorner, true)
        widthEqualHeight = typedArray.getBoolean(R.styleable.XuanCornerImageView_width_equal_height, false)

        // Must follow the last read, because a TypedArray must not be used after it is recycled.
        typedArray.recycle()

        paint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the height changes: the superclass measures first, then 300x120 becomes 300x300,
        // whatever the height spec allowed.
        if (widthEqualHeight) {
            val measuredWidth = measuredWidth
            setMeasuredDimension(measuredWidth, measuredWidth)
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // For radius 10 on a 200x100 view, the top-right square spans x 180..200, y 0..20 and the
        // bottom-right spans x 180..200, y 80..100.
        viewWidth = width
        viewHeight = height

        val radius = radius

        upperLeftRectF.left = 0F
        upperLeftRectF.top = 0F
        upperLeftRectF.right = (radius * 2).toFloat()
        upperLeftRectF.bottom = (radius * 2).toFloat()

        upperRightRectF.left = (viewWidth - radius * 2).toFloat()
        upperRightRectF.top = 0F
        upperRightRectF.right = (viewWidth).toFloat()
        upperRightRectF.bottom = (radius * 2).toFloat()

        lowerLeftRectF.left = 0F
        lowerLeftRectF.top = (viewHeight - radius * 2).toFloat()
        lowerLeftRectF.right = (radius * 2).toFloat()
        lowerLeftRectF.bottom = (viewHeight).toFloat()

        lowerRightRectF.left = (viewWidth - radius * 2).toFloat()
        lowerRightRectF.top = (viewHeight - radius * 2).toFloat()
        lowerRightRectF.right = (viewWidth).toFloat()
        lowerRightRectF.bottom = (viewHeight).toFloat()

    }

    override fun onDraw(canvas: Canvas) {
        // save and restore keep the clip to this view's content, so it does not affect later
        // drawing on the same canvas.
        canvas.save()
        path.rewind()
        // 使用clipPath的方式裁剪圆角
        if (enableLeftTopCorner) {
            // Angles are degrees clockwise from the positive x axis: -180 with a sweep of 90 runs
            // from (0, radius) to (radius, 0) and starts the contour.
            path.addArc(upperLeftRectF, -180F, 90F)
        } else {
            // With this corner disabled, the contour starts at the exact corner (0, 0).
            path.moveTo(upperLeftRectF.left, upperLeftRectF.top)
        }

        if (enableRightTopCorner) {
            // forceMoveTo false joins the arc to the previous point with a straight line, which
            // forms the top edge.
            path.arcTo(upperRightRectF, -90F, 90F, false)
        } else {
            path.lineTo(upperRightRectF.right, upperRightRectF.top)
        }

        if (enableRightBottomCorner) {
            path.arcTo(lowerRightRectF, 0F, 90F, false)
        } else {
            path.lineTo(lowerRightRectF.right, lowerRightRectF.bottom)
        }

        if (enableLeftBottomCorner) {
            // Sweeps from the bottom midpoint of the lower-left square to its left midpoint, so
            // close() then only has to draw the left edge.
            path.arcTo(lowerLeftRectF, 90F, 90F, false)
        } else {
            path.lineTo(lowerLeftRectF.left, lowerLeftRectF.bottom)
        }

        path.close()

        // Only what super.onDraw paints is clipped: View draws the background before onDraw, so
        // the background keeps square corners.
        canvas.clipPath(path)

        super.onDraw(canvas)
        canvas.restore()
    }

}
