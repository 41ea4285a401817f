/*
 * Registered IVideoBeautyService that creates its sticker and beauty APIs on first access and
 * returns those same instances afterwards.
 */
package com.dorvarex.callme.videobeauty

import com.dorvarex.callme.videobeauty.api.IBeautyApi
import com.dorvarex.callme.videobeauty.api.IStickerApi
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IVideoBeautyService::class)
class VideoBeautyServiceImpl : IVideoBeautyService {
    private var mStickerApi: IStickerApi? = null
    private var mBeautyApi: IBeautyApi? = null

    override fun preloadDefaultVideoEffectData() {

    }

    override val stickerApi: IStickerApi
        get() {
            // Reusing the instance matters because StickerApiImpl holds its own hasFaceSticker
            // flag, and a fresh instance on each read would start at false again.
            if (mStickerApi == null) {
                mStickerApi = StickerApiImpl()
            }
            return mStickerApi!!
        }

    override val beautyApi: IBeautyApi
        get() {
            if (mBeautyApi == null) {
                mBeautyApi = BeautyApiImpl()
            }
            return mBeautyApi!!
        }

}
