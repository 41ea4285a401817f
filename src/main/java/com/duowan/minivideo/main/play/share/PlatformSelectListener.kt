package com.duowan.minivideo.main.play.share

import com.duowan.baseapi.service.share.wrapper.PlatformDef

/** A share target was tapped in a grid of targets ([ShareAdapter]). */
interface PlatformSelectListener {
    fun onPlatformSelected(platform: PlatformDef)
}
