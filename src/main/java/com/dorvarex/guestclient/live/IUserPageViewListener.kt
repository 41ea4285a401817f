/*
 * Callback for a paged user view to play one video or stop all.
 */
package com.dorvarex.guestclient.live

interface IUserPageViewListener {
    /**
     * 播放指定位置视频
     */
    fun playPositionVideo(position: Int)

    /**
     * 停止所有视频
     */
    fun stopVideos()
}
