/*
 * Bridges countdown fragment events to the recording fragment: when the countdown fires, recording
 * starts, and restoring the UI clears the countdown flag and removes the countdown fragment.
 */
package com.yy.bi.videoeditor.record

/**
 *  倒计时Fragment的回调 开始录制，回退UI
 */
class CountdownCallback(
    private val countdownFragment: CountdownFragment,
    private val fragment: EffectRecordFragment
) : CountdownFragment.CountDownListener {

    override fun onCountDown() {
        fragment.startRecording()
    }

    override fun onRestoreUI() {
        fragment.countDownActive.set(false)
        fragment.fragmentManager?.beginTransaction()?.remove(countdownFragment)?.commitAllowingStateLoss()
    }
}
