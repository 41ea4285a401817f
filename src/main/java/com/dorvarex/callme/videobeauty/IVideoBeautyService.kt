/*
 * Groups the sticker and beauty APIs with a call to preload default effect data.
 */
package com.dorvarex.callme.videobeauty

import com.dorvarex.callme.videobeauty.api.IBeautyApi
import com.dorvarex.callme.videobeauty.api.IStickerApi

interface IVideoBeautyService {
    val stickerApi: IStickerApi
    val beautyApi: IBeautyApi

    fun preloadDefaultVideoEffectData()
}
