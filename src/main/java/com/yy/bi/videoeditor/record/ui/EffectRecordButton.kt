/*
 * Draws a round record button: an orange ring with a filled centre when idle, and a progress arc
 * with the remaining seconds while recording. Callers drive it through recording, progress and
 * recordFinish, whose setters redraw and call the open hooks onRecordStart and onRecordFinish for
 * subclasses. Taps reach pressListener.onClick only while the button is neither recording nor
 * finished. onDraw relies on viewWidth and viewHeight, which stay 0 until onSizeChanged runs.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dralavo.commonutil.util.DisplayUtil
import java.util.Locale
import kotlin.jvm.JvmOverloads

/**
 * 特效录制按钮
 */
open class EffectRecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    var pressListener: IRecordPressListener? = null

    interface IRecordPressListener {
        fun onClick()
        /**
         * Called by cancelRecording when it stops a recording that has not yet finished.
         */
        fun onCacnel()
    }

    /***********************************key properties **************************************/

    /**
     * 当前录制结束
     */
    var recordFinish = false
        set(value) {
            field = value
            // Setting true while recording goes through the recording setter first, which resets
            // progress to 0 and calls onRecordStart. Only after that is progress filled to 1 and
            // onRecordFinish called. Setting false only redraws.
            if (value) {
                recording = false
                fillProgress()
                onRecordFinish()
            }
            invalidate()
        }

    private fun fillProgress() {
        progress = 1f
    }

    /**
     * 当前录制状态
     */
    var recording = false
        set(value) {
            // An equal value is ignored, so setting the same state again neither resets progress
            // nor restarts the subclass animation.
            if (recording != value) {
                field = value
                progress = 0f
                onRecordStart()
                invalidate()
            }
        }

    /**
     * 当前录制进度
     */
    var progress: Float = 0f
        set(value) {
            // A fraction from 0 to 1 of max; onDraw turns it into an arc sweep and a seconds
            // value.
            field = value
            invalidate()
        }

    /**
     * 当前录制最大值
     */
    var max: Float = 1000f

    /***********************************inner paint **************************************/

    /**
     * 圆环画笔
     */
    protected val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 圆内容画笔
     */
    protected val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 文字画笔
     */
    protected val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /***********************************inner properties**************************************/

    protected val drawRect = RectF()

    /**
     * 外圈宽度
     */
    protected val outerWidth = DisplayUtil.dpToPx(4f).toFloat()

    /**
     * 内圆相对边缘的内缩距离
     */
    protected val radius = DisplayUtil.dpToPx(11f).toFloat()

    protected val textBounds = Rect()

    var takeVideo: Boolean = true

    init {
        outerCirclePaint.color = Color.parseColor("#ffFF6C1D")
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth

        innerCirclePaint.color = Color.parseColor("#ffFF6C1D")
        innerCirclePaint.style = Paint.Style.FILL

        textPaint.color = Color.WHITE
        textPaint.textSize = DisplayUtil.dpToPx(24f).toFloat()

        setOnClickListener {
            // Once the button is recording or finished, clicks are ignored.
            if (!recording && !recordFinish) {
                pressListener?.onClick()
            }
        }
    }

    protected var viewWidth: Float = 0f
    protected var viewHeight: Float = 0f
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()

        if (recording) {
            val start = outerWidth
            val top = 0f + outerWidth
            val end = viewWidth - outerWidth
            val bottom = viewHeight - outerWidth
            //绘制圆环
            drawRect.set(start, top, end, bottom)
            // The arc starts at the top (-90 degrees) and sweeps clockwise, so progress 0.5 draws
            // half the ring.
            canvas?.drawArc(drawRect, -90f, progress * 360, false, outerCirclePaint)

            if (takeVideo) {
                //绘制时长
                var str = String.format(Locale.US, "%.1f", (1 - progress) * max / 1000f)
                if (str == "0.0") {
                    //剩余时长为0.0时显示0.1
                    str = "0.1"
                }
                textPaint.getTextBounds(str, 0, str.length, textBounds)
                val metrics = textPaint.fontMetricsInt
                // Centres the text box vertically. With viewHeight 200, top -40 and bottom 10, the
                // baseline is 150 / 2 + 40 = 115, so the glyphs span 75 to 125.
                val baseline = (viewHeight - metrics.bottom + metrics.top) / 2 - metrics.top
                canvas?.drawText(str, viewWidth / 2 - textBounds.width() / 2, baseline, textPaint)

            }
        } else {
            //绘制圆环
            canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1f / 2 - outerWidth, outerCirclePaint)
            if (drawInner) {
                //绘制录制按钮
                canvas?.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth * 1f / 2 - radius, innerCirclePaint)
            }
        }
        canvas?.restore()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    open fun onRecordStart() {
    }

    open fun onRecordFinish() {
    }

    var drawInner = true
        set(value) {
            field = value
            invalidate()
        }

    private var cameraComponent = false
    fun setCameraComponent(value: Boolean) {
        this.cameraComponent = value
        this.invalidate()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false means the view takes no touches at all, clicks included.
        if (cameraComponent) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Acts only while recording: it fills the arc to 1 and notifies onCacnel unless recordFinish
     * is already true. recording itself is left true.
     */
    fun cancelRecording() {
        if (recording) {
            fillProgress()
            if (!recordFinish) {
                pressListener?.onCacnel()
            }
        }
    }
}
