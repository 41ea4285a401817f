/*
 * Draws an overlay filled with destColor that has a centred rounded-rectangle hole of aspect ratio
 * srcRatio, plus thin destColor lines along the hole's four edges. Two bitmaps carry the state.
 * destBitmap is an opaque full-view fill, and maskBitmap is an alpha-only rounded rectangle. Both
 * are rebuilt in onSizeChanged, and maskBitmap is also rebuilt when srcRatio is set on a sized
 * view. onDraw composites them in an offscreen layer, where the mask in DST_OUT mode clears the
 * fill so whatever lies beneath the view shows through the hole.
 */
package com.bi.baseui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.View
import com.bi.baseui.R
import com.dralavo.commonutil.system.RuntimeContext
import kotlin.math.roundToInt

class TranslucentRoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Alpha-only rounded rectangle sized to fit srcRatio inside the padded area; null until the
     * view has a non-zero size.
     */
    private var maskBitmap: Bitmap? = null
    /**
     * Opaque full-view fill painted with the destColor current when onSizeChanged runs; null while
     * the view has no size.
     */
    private var destBitmap: Bitmap? = null

    /**
     * Width divided by height of the hole. During init the width is still 0, so the setter only
     * invalidates and onSizeChanged builds the mask later.
     */
    var srcRatio: Float = 0.5625f
        set(value) {
            field = value
            if (width > 0 && height > 0) {
                maskBitmap?.recycle()
                maskBitmap = null

                maskBitmap = createSrcBitmap()
            }

            invalidate()
        }


    private val srcRect = RectF()
    private val destRect = RectF()
    /**
     * DST_OUT keeps the destination only where the source is transparent, so opaque mask pixels
     * erase the fill.
     */
    private val xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val paint = Paint()

    /**
     * Paddings shrink the area the hole must fit in; they are read only when the mask is built.
     */
    var srcPaddingStart : Float = 0f
    var srcPaddingEnd : Float = 0f
    var srcPaddingTop : Float = 0f
    var srcPaddingBottom : Float = 0f

    var srcRadius : Float = 0f

    var destColor : Int = 0

    /**
     * Computed once at construction from the application display density.
     */
    private val strokeWidth = 1.5f.dpToPx().toFloat()

    init {
        paint.isAntiAlias = true
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TranslucentRoundView, 0, 0)
        srcPaddingStart = a.getDimension(R.styleable.TranslucentRoundView_srcPaddingStart, 0f)
        srcPaddingEnd = a.getDimension(R.styleable.TranslucentRoundView_srcPaddingEnd, 0f)
        srcPaddingTop = a.getDimension(R.styleable.TranslucentRoundView_srcPaddingTop, 0f)
        srcPaddingBottom = a.getDimension(R.styleable.TranslucentRoundView_srcPaddingBottom, 0f)

        // getDimension returns the fallback unconverted, so the default radius is 10 pixels.
        srcRadius = a.getDimension(R.styleable.TranslucentRoundView_srcRadius, 10f)

        srcRatio = a.getFloat(R.styleable.TranslucentRoundView_srcRatio, 0.5625f)

        destColor = a.getColor(R.styleable.TranslucentRoundView_destColor, Color.WHITE)

        a.recycle()
    }

    /**
     * Every branch records the spec sizes, so the view takes the size its parent offers whatever
     * the mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height)
        } else if (widthMeasureSpec == MeasureSpec.AT_MOST && heightMeasureSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, height)
        } else {
            setMeasuredDimension(width, height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Both bitmaps depend on width and height, so the old ones are recycled and rebuilt for
        // the new size.
        maskBitmap?.recycle()
        maskBitmap = null

        // Create mask bitmap
        if (maskBitmap == null) {
            maskBitmap = createSrcBitmap()
        }

        destBitmap?.recycle()
        destBitmap = null
        if (destBitmap == null) {
            destBitmap = createDestBitmap()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width > 0 && height > 0 && canvas != null) {
            val d = canvas.save()

            // The offscreen layer keeps DST_OUT within this view's own pixels: the hole becomes
            // transparent in the layer and, once restoreToCount composites it, shows what lies
            // beneath.
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            destBitmap?.let {
                canvas.drawBitmap(
                    it,
                    0f,
                    0f,
                    paint
                )
            }

            paint.xfermode = xfermode

            // The mask is centred in the whole view, not in the padded area; width 1080 with a
            // 900-pixel-wide mask gives left 90. With no mask the offsets fall at the view's
            // centre.
            val left = (width - (maskBitmap?.width ?: 0)) / 2f
            val top = (height - (maskBitmap?.height ?: 0)) / 2f

            val right = left + (maskBitmap?.width ?: 0)
            val bottom = top + (maskBitmap?.height ?: 0)
            maskBitmap?.let {
                canvas.drawBitmap(
                    it,
                    left,
                    top,
                    paint
                )
            }

            // The xfermode must be cleared first, or the lines would erase instead of paint.
            paint.xfermode = null
            paint.color = destColor
            paint.strokeWidth = strokeWidth
            // Each line spans the whole view along one edge of the hole, so it also passes through
            // the hole's rounded corners.
            canvas.drawLine(left, 0f, left, height.toFloat(), paint)
            canvas.drawLine(right, 0f, right, height.toFloat(), paint)

            canvas.drawLine(0f, top, width.toFloat(), top, paint)
            canvas.drawLine(0f, bottom, width.toFloat(), bottom, paint)

            canvas.restoreToCount(d)
        }
    }

    private fun createDestBitmap(): Bitmap? {
        if (width > 0 && height > 0) {
            // RGB_565 has no alpha channel, so the fill is fully opaque.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = destColor
            destRect.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRect(destRect, paint)
            return bitmap
        } else {
            return null
        }
    }

    private fun createSrcBitmap(): Bitmap? {
        if (width > 0 && height > 0) {
            val canvasWidth = width - srcPaddingStart - srcPaddingEnd
            val canvasHeight = height - srcPaddingTop - srcPaddingBottom
            // Example: a 1080x1920 view with no padding gives realRatio 0.5625. A srcRatio of 1 is
            // larger, so the width branch builds a 1080x1080 mask, while a srcRatio of 0.5625
            // takes the height branch and fills 1080x1920.
            val realRatio = canvasWidth / canvasHeight

            val realWidth : Float
            val realHeight : Float
            // 宽高比大，按照宽度来符合条件
            if (srcRatio > realRatio) {
                realWidth = canvasWidth
                realHeight = (realWidth / srcRatio)
                srcRect.set(0f, 0f, realWidth, realHeight)
            } else {
                realHeight = canvasHeight
                realWidth = (realHeight * srcRatio)
                srcRect.set(0f, 0f, realWidth, realHeight)
            }

            val bitmap =
                Bitmap.createBitmap(realWidth.roundToInt(), realHeight.roundToInt(), Bitmap.Config.ALPHA_8)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas.drawRoundRect(srcRect, srcRadius, srcRadius, paint)
            return bitmap
        } else {
            return null
        }
    }

    private fun Float.dpToPx(): Int {
        val context = RuntimeContext.getApplicationContext()
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest: 1.5dp at density 3 gives 4.5 + 0.5 = 5
        // pixels.
        return (this * scale + 0.5f).toInt()
    }
}
