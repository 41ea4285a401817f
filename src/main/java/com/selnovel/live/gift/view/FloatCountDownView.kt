/*
 * Shows a floating panel with a seconds countdown and a recharge button. startCountDown puts the
 * starting number in the label and runs a one-second CountDownTicker that rewrites the label on
 * each tick, then calls the stored CountListerner once time runs out. The recharge button asks the
 * IGiftService found through ServiceAxis to show a charge dialog. The pay callbacks hide the panel
 * while paying, show it again if payment fails, and on success stop the timer and clear the parent
 * container.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.R
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import kotlin.math.roundToInt
import tv.athena.core.axis.ServiceAxis

/**
 * 浮窗倒计时view
 */
class FloatCountDownView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : RelativeLayout(context, attrs, defStyle) {

    private val layoutInflater: LayoutInflater
    /**
     * Holds only the latest ticker, so startCountDown can cancel it before starting a new one.
     */
    private var countDownTimer: CountDownTicker? = null
    private var countListener: CountListerner? = null

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.float_count_down_view, this)
        // If ServiceAxis has no IGiftService, the click does nothing.
        findViewById<Button>(R.id.recharge_bt).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View?) {
                var what: IGiftService? = ServiceAxis.getService(IGiftService::class.java)
                what?.let {
                    // The view's context is cast to FragmentActivity, so this view must be
                    // inflated inside one.
                    it.showBottomChargeDialog(context as FragmentActivity, object : IPayCallback<String> {
                        override fun onSuccess(p0: String?) {
                            clearParentViews(p0)
                        }

                        override fun onFail(p0: Int, p1: String?) {
                            // Shows the panel again because onPayStart hid it.
                            visibility = View.VISIBLE
                        }

                        override fun onPayStart() {
                            visibility = View.GONE

                        }

                        // Stops the countdown first so onFinish cannot fire after the views are
                        // gone. It then removes every child of the parent, this panel included;
                        // the message argument is not read.
                        fun clearParentViews(message: String?) {
                            cancelTimer()
                            ((parent) as ViewGroup).removeAllViews()

                        }
                    })
                }

            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * time is in seconds, and the label shows it right away before the first tick.
     */
    fun startCountDown(time: Int, countListerner: CountListerner) {
        findViewById<TextView>(R.id.time)?.text = time.toString()
        countListener = countListerner
        // Cancels any running ticker so two timers never write to the same label.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = CountDownTicker(1000L * time, 1000L)
        countDownTimer?.start()
    }

    interface CountListerner {
        fun onCountDownFinish()
    }

    /**
     * Inner class, so its ticks can reach this view's label and listener.
     */
    inner class CountDownTicker(millisInFuture:Long, countDownInterval:Long):CountDownTimer(millisInFuture,countDownInterval){
        /**
         * Callback fired on regular interval.
         * @param millisUntilFinished The amount of time until finished.
         */
        override fun onTick(millisUntilFinished: Long) {

            // Rounds to whole seconds instead of truncating, so 2990 ms remaining shows as 3, not
            // 2.
            val result = (millisUntilFinished * 1.0 / 1000).roundToInt()
            findViewById<TextView>(R.id.time).text =result.toString()

        }

        /**
         * Callback fired when the time is up.
         * 倒计时完成
         */
        override fun onFinish() {
            // The listener is notified before the timer is cancelled.
            countListener?.onCountDownFinish()
            cancelTimer()
        }
    }

    private fun cancelTimer(){
        countDownTimer?.cancel()
    }
}
