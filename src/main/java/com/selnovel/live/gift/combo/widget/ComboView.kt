package com.selnovel.live.gift.combo.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The combo button: each tap sends the gift again; when no tap comes for a few seconds, the combo ends.
 * It shows the seconds left.
 */
class ComboView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnclickListener {
        fun onClick()
        fun onCountDownFinished()
    }

    private var listener: OnclickListener? = null
    private val seconds = TextView(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER)) }
    private var timer: CountDownTimer? = null

    init {
        setOnClickListener {
            listener?.onClick()
            resume()
        }
    }

    fun setListener(listener: OnclickListener?) {
        this.listener = listener
    }

    /** Starts the countdown again from its full length. */
    fun resume() {
        timer?.cancel()
        timer = object : CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                seconds.text = ((millisUntilFinished + 999) / 1000).toString()
            }

            override fun onFinish() {
                listener?.onCountDownFinished()
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val COUNT_DOWN_MILLIS = 5000L
    }
}
