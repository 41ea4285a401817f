/*
 * Counts live broadcast time in whole seconds with a CountDownTimer that ticks once a second and,
 * with a Long.MAX_VALUE duration, in practice never finishes. Each tick turns the running second
 * count into an HH:MM:SS string, advances the count and pushes both to one listener. startTimer
 * and stopTimer guard against double starts through hasStartTime, and setLiveTime can seed the
 * count before starting. The hour, minute and second fields and the string live in the companion
 * object, so every LiveTimer instance shares them.
 */
package tv.athena.live.component.business.broadcasting.accessibility.time

import android.os.CountDownTimer

import tv.athena.live.utils.AthLog

class LiveTimer : ITimerApi {

    private val tag = "BroadcastViewModel"
    /**
     * Seconds elapsed so far; written by each tick, by stopTimer and by setLiveTime.
     */
    private var liveSeconds = 0L
    private var listener: ObserTimeListener? = null
    private var hasStartTime = false


    fun getLiveTime(): Long {
        return liveSeconds
    }

    fun setLiveTime(liveTime: Long) {
        liveSeconds = liveTime
    }

    private val timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: liveSeconds 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 125 % 60 =
            // 5, formatted as 01:02:05. The count then becomes 3726, so the listener receives a
            // number one ahead of the string.
            setHours(liveSeconds / getSecondsPerHour())
            setMinutes((liveSeconds % getSecondsPerHour()) / getSecondsPerMinute())
            setSeconds((liveSeconds % getSecondsPerHour()) % getSecondsPerMinute())

            FINAL_TIME.delete(0, FINAL_TIME.length)
            // Values below 10 get a leading zero; hours of 100 or more print in full.
            FINAL_TIME.append("${if (getHours() >= 10) getHours() else "0${getHours()}"}")
                .append(":${if (getMinutes() >= 10) getMinutes() else "0${getMinutes()}"}")
                .append(":${if (getSeconds() >= 10) getSeconds() else "0${getSeconds()}"}")

            liveSeconds++
            listener?.changeLiveTime(liveSeconds)
            listener?.changeLiveTimeStr(FINAL_TIME.toString())

        }

        override fun onFinish() {
        }

    }

    /**
     * 开始计时器
     */
    override fun startTimer() {
        AthLog.info(tag, "startTimer [hasStartTime : $hasStartTime]")
        if (hasStartTime.not()) {
            timer.start()
            hasStartTime = true
        }

    }

    /**
     * 结束计时器
     * 1. 清空时分秒
     * 2. 计时器停止
     */
    override fun stopTimer() {
        AthLog.info(tag, "stopTimer() second = $liveSeconds")
        liveSeconds = 0L
        setSeconds(0L)
        setMinutes(0L)
        setHours(0L)
        timer.cancel()
        hasStartTime = false
    }

    /**
     * 添加回调
     */
    override fun addObserTimeListener(listener: ObserTimeListener) {
        AthLog.info(tag, "addObserTimeListener  $listener")
        // Only one listener is held, so a later call replaces the earlier one.
        this.listener = listener
    }

    companion object {
        private var seconds: Long = 0

        private var minutes: Long = 0

        private var hours: Long = 0

        private var secondsPerMinute: Int = 60

        private var secondsPerHour: Int = 3600

        val FINAL_TIME by lazy { StringBuilder("00:00:00") }

        fun getSecondsPerMinute(): Int {
            return secondsPerMinute
        }

        fun getSecondsPerHour(): Int {
            return secondsPerHour
        }

        fun setSeconds(seconds: Long) {
            this.seconds = seconds
        }

        fun getSeconds(): Long {
            return seconds
        }

        fun setMinutes(minutes: Long) {
            this.minutes = minutes
        }

        fun getMinutes(): Long {
            return minutes
        }

        fun setHours(hours: Long) {
            this.hours = hours
        }

        fun getHours(): Long {
            return hours
        }
    }

}
