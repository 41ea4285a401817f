/*
 * Draws a thin horizontal recording bar: a grey track across the full width, a coloured fill up to
 * progress / max, and short marks where recorded segments end. Only the progress setter triggers a
 * redraw, so changes to max, recordStop or stopPointList show up on the next invalidate.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dralavo.commonutil.util.DisplayUtil
import kotlin.jvm.JvmOverloads

/**
 * 录制进度 根据最大录制值分配各断点间距
 */
class RecordProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    var max = 15 * 1000f

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val stopPointWidth = DisplayUtil.dpToPx(3f)

    /**
     * While false, the last entry of stopPointList gets no mark.
     */
    var recordStop = true

    var stopPointList: ArrayList<Float> = arrayListOf()

    private val paint = Paint()

    var progressColor = Color.parseColor("#FFE000")
    var progressBgColor = Color.GRAY
    var stopPointColor = Color.WHITE

    init {
        paint.isAntiAlias = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Lines run along y = 0 with a stroke twice the view height, so the half below y = 0
        // covers the full height h.
        paint.strokeWidth = h * 2f
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //绘制背景
        paint.color = progressBgColor
        canvas?.drawLine(0f, 0f, width.toFloat(), 0f, paint)
        paint.color = progressColor
        canvas?.drawLine(0f, 0f, progress / max * width, 0f, paint)

        var previous = 0f
        paint.color = stopPointColor
        for ((index, item) in stopPointList.withIndex()) {
            // Entries are segment lengths added into a running offset. With max 15000, width 300
            // and entries 3000 and 4500, marks sit at x 60 and x 150.
            previous += item
            if (index != stopPointList.size - 1 || recordStop) {
                // A running total of 0 would put a mark at the left edge, so it is skipped.
                if (previous == 0f) {
                    continue
                }
                canvas?.drawLine(previous / max * width, 0f, previous / max * width + stopPointWidth, 0f, paint)
            }
        }
    }
}
