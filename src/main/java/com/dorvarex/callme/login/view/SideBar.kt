/*
 * Splits its height into 26 equal rows, one per letter, for both drawing and touch, so each letter
 * is drawn in the same band that selects it.
 */
package com.dorvarex.callme.login.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letters A to Z down the side of the country list; touching one tells the listener its letter.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private var listener: OnTouchingLetterChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = height.toFloat() / letters.size
        // Each baseline sits at the bottom of its row less the font's descent; at a height of 520
        // px each row is 20 px, so A is drawn just above y = 20.
        letters.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, rowHeight * (i + 1) - paint.descent(), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (height > 0 && event.action != MotionEvent.ACTION_CANCEL) {
            // At a height of 520, y = 130 gives row 6 (G); a finger dragged above or below the bar
            // is clamped to A or Z.
            val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
            listener?.onTouchingLetterChanged(letters[index])
        }
        // Returning true claims the gesture, so the move events of a drag keep arriving.
        return true
    }
}
