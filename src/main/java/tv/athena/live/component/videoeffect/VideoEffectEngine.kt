package tv.athena.live.component.videoeffect

import android.content.Context
import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.VideoEffectConfig2
import tv.athena.live.component.videoeffect.thunderbolt.FaceBeautyConsumer

/**
 * The effects of one video engine: the beauty processor (filter, smoothing, face shape, sticker) is put on the
 * engine's capture texture when the engine is made, and each effect given is applied to it.
 */
class VideoEffectEngine(context: Context, config: VideoEffectConfig2) {
    private val beautyConsumer = FaceBeautyConsumer(config.videoEngineAgent).also { it.register() }

    fun consumeEffect(effectRender: EffectRender) {
        beautyConsumer.consume(effectRender)
    }

    fun release() {
        beautyConsumer.unregister()
        beautyConsumer.release()
    }
}
