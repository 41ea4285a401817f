package tv.athena.live.component.business.broadcasting.accessibility.time

/**
 * The live timer: counts the seconds of a broadcast once started, and tells its listener each second.
 */
interface ITimerApi {
    fun startTimer()

    fun stopTimer()

    fun addObserTimeListener(listener: ObserTimeListener)
}
