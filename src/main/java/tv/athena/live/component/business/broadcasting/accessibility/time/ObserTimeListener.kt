package tv.athena.live.component.business.broadcasting.accessibility.time

/**
 * Told by [ITimerApi] each second: the seconds counted so far, and the time as "HH:MM:SS".
 */
interface ObserTimeListener {
    fun changeLiveTime(liveTime: Long)

    fun changeLiveTimeStr(liveTimeStr: String)
}
