package tv.athena.live.component.videoeffect

import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.VideoEffectConfig2

/**
 * 视频特效功能service
 */
interface IVideoEffectService {
    fun init()

    /**
     * Calling it again replaces the engine built by the earlier call.
     */
    fun init(config: VideoEffectConfig2)

    fun deInit()

    fun consumeEffect(effectRender: EffectRender)
}
