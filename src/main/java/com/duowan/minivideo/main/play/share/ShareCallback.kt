package com.duowan.minivideo.main.play.share

/**
 * What the video share sheet tells its opener: an action chosen on it
 * (1 dislike, 2 report, 3 delete, which the sheet answers itself after confirming).
 */
interface ShareCallback {
    fun onClickAction(action: Int)
}
