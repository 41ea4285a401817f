package com.duowan.minivideo.community

/**
 * A tab page of the video list sheet, told by the sheet which tab is shown and whether the sheet
 * is open.
 */
interface HorizontalScrollHost {
    fun onPageSelected(position: Int)

    fun setUserVisible(isUserVisible: Boolean)
}
