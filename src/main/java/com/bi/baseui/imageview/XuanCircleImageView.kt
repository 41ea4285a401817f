/*
 * Draws its drawable clipped to the oval inscribed in the padded view bounds, optionally with a
 * stroked ring around it. Image setters clear the cached bitmap, and onLayout recomputes the
 * geometry. updateBitmapShader converts the drawable to a Bitmap, wraps it in a clamped
 * BitmapShader on fillPaint, and computes innerRect and outerRect. onDraw maps that shader onto
 * innerRect through shaderMatrix and fills the oval; without a bitmap or shader it draws the way
 * ImageView does. Attributes read once at construction decide whether the ring exists and whether
 * it overlaps the image or shrinks it.
 */
package com.bi.baseui.imageview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

import com.bi.baseui.R

class XuanCircleImageView : ImageView {
    /**
     * When true, a stroked ring is drawn around the image using strokePaint.
     */
    private var withOuterCircle = false
    /**
     * When true, the ring is drawn over the image's edge; when false, the image is shrunk to fit
     * inside the ring.
     */
    private var outerCircleOverlayInner = false
    /**
     * Cached conversion of the current drawable. It is dropped on every image change and rebuilt
     * in updateBitmapShader.
     */
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    /**
     * innerRect bounds the image oval and outerRect is the ring's stroke path; both are recomputed
     * in updateBitmapShader.
     */
    private var innerRect = RectF(0f, 0f, 0f, 0f)
    private var outerRect = RectF(0f, 0f, 0f, 0f)

    private var outerCircleColor = Color.parseColor("#ffffffff")
    /**
     * Holds 2 as a dp default until readAttributes replaces it with a pixel width, which also
     * becomes the stroke width.
     */
    private var outerCircleWidth = 2

    /**
     * Reused on every draw so that onDraw does not allocate a new matrix.
     */
    private var shaderMatrix = Matrix()

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.XuanCircleImageView)

        withOuterCircle = attributes.getBoolean(R.styleable.XuanCircleImageView_with_outer_circle, false)
        outerCircleColor = attributes.getColor(R.styleable.XuanCircleImageView_outer_circle_color, outerCircleColor)
        // The default 2 is converted from dp to pixels with rounding: at density 3 it gives 2 * 3
        // + 0.5 = 6.5, truncated to 6.
        outerCircleWidth = attributes.getDimensionPixelSize(
            R.styleable.XuanCircleImageView_outer_circle_width,
            (outerCircleWidth * context.resources.displayMetrics.density + 0.5f).toInt()
        )
        outerCircleOverlayInner = attributes.getBoolean(R.styleable.XuanCircleImageView_outer_circle_overlay_inner, false)

        attributes.recycle()

        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL

        strokePaint.isAntiAlias = true
        strokePaint.color = outerCircleColor
        strokePaint.strokeWidth = outerCircleWidth.toFloat()
        strokePaint.style = Paint.Style.STROKE
    }

    /**
     * Passing true keeps any cached bitmap, so the layout pass only recomputes the rectangles.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateBitmapShader(true)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateBitmapShader(false)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateBitmapShader(false)
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        updateBitmapShader(false)
    }



    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        // A drawable with an intrinsic width or height of zero draws nothing, not even the ring.
        if (drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }

        if (imageMatrix == null && paddingTop == 0 && paddingLeft == 0) {
            drawable.draw(canvas)
        } else {
            val saveCount = canvas.saveCount
            canvas.save()

            // With cropToPadding, drawing is clipped to the padded area shifted by the scroll
            // offset.
            if (cropToPadding) {
                val scrollX = scrollX
                val scrollY = scrollY
                canvas.clipRect(
                    scrollX + paddingLeft, scrollY + paddingTop,
                    scrollX + right - left - paddingRight,
                    scrollY + bottom - top - paddingBottom
                )
            }

            var drawn = false
            if (bitmap != null && shader != null) {
                // Scale and move the bitmap shader onto the inner circle.
                shaderMatrix.reset()
                // Shifted by the ring width when the ring does not overlay the image, matching
                // innerRect's inset. For example, paddingStart 4 and width 6 put the shader origin
                // at 10, which equals innerRect.left.
                var paddingStart = paddingStart
                var paddingTop = paddingTop
                if (withOuterCircle && !outerCircleOverlayInner) {
                    paddingStart += outerCircleWidth
                    paddingTop += outerCircleWidth
                }
                // scaleX = innerRect.width / bitmap.width
                val scaleX = (innerRect.width() / (bitmap?.width?.toFloat() ?: innerRect.width()))
                val scaleY = (innerRect.height() / (bitmap?.height?.toFloat() ?: innerRect.height()))
                val tmpLeft = paddingStart.toFloat()
                val tmpTop = paddingTop.toFloat()
                shaderMatrix.postTranslate(tmpLeft, tmpTop)
                // Scaling pivots on the translated origin so bitmap pixel (0,0) stays at (left,
                // top). For example, with left 10 and scale 2, bitmap x 5 maps to 10 + 5 * 2 = 20.
                shaderMatrix.postScale(scaleX, scaleY, tmpLeft, tmpTop)
                // Draw drawable using shader.
                shader?.setLocalMatrix(shaderMatrix)
                // fillPaint carries the bitmap shader, so filling the oval paints the image
                // clipped to it. The result is a circle only when innerRect is square.
                canvas.drawOval(innerRect, fillPaint)
                drawn = true

                // Draw outer circle when specify with_outer_circle to true.
                if (withOuterCircle) {
                    // Drawn after the image so the ring lies on top of it.
                    canvas.drawOval(outerRect, strokePaint)
                }
            }

            if (!drawn) {
                // This path mirrors ImageView's own drawing: first the padding offset, then the
                // image matrix.
                canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
                if (imageMatrix != null) {
                    canvas.concat(imageMatrix)
                }
                // Draw drawable directly.
                drawable.draw(canvas)
            }

            // Undoes the clip, translation and matrix applied since the save.
            canvas.restoreToCount(saveCount)
        }
    }

    private fun updateBitmapShader(shouldUpdatePaint: Boolean) {
        // Image changes drop the cached bitmap so the new drawable gets converted.
        if (!shouldUpdatePaint) {
            bitmap = null
            shader = null
        }

        // Before the first layout there is no size; onLayout calls this again once the view has
        // one.
        if (width <= 0 || height <= 0) {
            return
        }

        // paddingStart是基于是否是RTL的, 无视android:textDirection="ltr" 的设置.
        // paddingLeft是基于界面从左到右, 无视android:textDirection="rtl" 的设置.
        innerRect.setEmpty()
        innerRect.left = paddingStart.toFloat()
        innerRect.top = paddingTop.toFloat()
        innerRect.right = width.toFloat() - paddingEnd
        innerRect.bottom = height.toFloat() - paddingBottom

        // Calculate outer circle area when specify with_outer_circle to true.
        if (withOuterCircle) {
            outerRect.setEmpty()
            outerRect.left = paddingStart.toFloat()
            outerRect.top = paddingTop.toFloat()
            outerRect.right = width.toFloat() - paddingEnd
            outerRect.bottom = height.toFloat() - paddingBottom

            // Prevent outer circle's border be drawn out of the image view's border.
            // Prevent outer circle's border cover the inner circle.
            outerRect.left += strokePaint.strokeWidth / 2.0f
            outerRect.top += strokePaint.strokeWidth / 2.0f
            outerRect.right -= strokePaint.strokeWidth / 2.0f
            outerRect.bottom -= strokePaint.strokeWidth / 2.0f

            if (!outerCircleOverlayInner) {
                // A full-width inset puts the image edge where the ring ends, which is 6 in the
                // example above.
                innerRect.left += strokePaint.strokeWidth
                innerRect.right -= strokePaint.strokeWidth
                innerRect.top += strokePaint.strokeWidth
                innerRect.bottom -= strokePaint.strokeWidth
            }
        }

        // On a layout pass with a bitmap already built, updating the rectangles was all that was
        // needed.
        if (shouldUpdatePaint && bitmap != null && shader != null) {
            return
        }

        val drawable = drawable
        if (drawable != null && width > 0 && height > 0) {
            bitmap = drawableToBitmap(drawable)
            // If conversion yields null, shader stays null and onDraw uses its direct drawing
            // path.
            if (bitmap != null) {
                shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                fillPaint.shader = shader
            }
        }
    }

    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // Uses the drawable's own bitmap rather than drawing it into a new one.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        val width: Int
        val height: Int
        // Drawables without a positive intrinsic size, such as a ColorDrawable reporting -1, are
        // rendered at the view's size. If the view has no size yet, there is nothing to render.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            if (this.width <= 0 || this.height <= 0) {
                return null
            }
            width = this.width
            height = this.height
        } else {
            width = drawable.intrinsicWidth
            height = drawable.intrinsicHeight
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    constructor(context: Context) : this (context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain here, so readAttributes runs for every instance after
     * ImageView's own setup.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }
}
