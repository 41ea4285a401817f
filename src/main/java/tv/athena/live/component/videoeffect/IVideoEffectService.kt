/*
 * Declares the video effect service contract: set up an engine with a default or given config,
 * release it, and pass it an EffectRender to consume.
 */
package tv.athena.live.component.videoeffect

import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.VideoEffectConfig

/**
 * 视频特效功能service
 */
interface IVideoEffectService {
    fun init()

    fun init(config: VideoEffectConfig)

    fun deInit()

    fun consumeEffect(effectRender: EffectRender)
}
