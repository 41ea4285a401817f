package tv.athena.live.component.videoeffect

import android.content.Context
import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.VideoEffectConfig
import tv.athena.live.component.videoeffect.thunderbolt.FaceBeautyConsumer
import tv.athena.live.component.videoeffect.thunderbolt.FaceDetectionConsumer

/**
 * The effects of one video engine: the beauty processor (filter, smoothing, face shape, sticker) is put on the
 * engine's capture texture when the engine is made, and each effect given is applied to it. When the config asks for
 * face recognition, the face detector (its models copied from the config's assets) watches the engine's frames too.
 */
class VideoEffectEngine(context: Context, config: VideoEffectConfig) {
    private val beautyConsumer = FaceBeautyConsumer(config.videoEngineAgent).also { it.register() }
    private val faceDetection = if (config.isFaceRecognitionEnable) {
        FaceDetectionConsumer(context, config.videoEngineAgent, config).also { it.register() }
    } else null

    fun consumeEffect(effectRender: EffectRender) {
        beautyConsumer.consume(effectRender)
    }

    fun release() {
        beautyConsumer.unregister()
        beautyConsumer.release()
        faceDetection?.unregister()
        faceDetection?.release()
    }
}
