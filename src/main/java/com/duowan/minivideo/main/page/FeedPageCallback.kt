package com.duowan.minivideo.main.page

/** Told when a video of tab is picked in the video list sheet. */
interface FeedPageCallback {
    fun onItemSelected(tab: Int)
}
