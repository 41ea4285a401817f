/*
 * Keeps one VideoEffectEngine in a companion field, so every instance of this service shares it.
 * init releases any previous engine and builds a new one, deInit releases and clears it, and
 * consumeEffect forwards to it. The no-argument init uses a default config with a bundled face
 * model asset path and face recognition on, driven by VideoEngineAgentImpl. Calls to consumeEffect
 * before init or after deInit do nothing.
 */
package tv.athena.live.component.videoeffect

import tv.athena.annotation.ServiceRegister
import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.VideoEffectConfig
import tv.athena.live.component.videoeffect.thunderbolt.VideoEffectLog
import tv.athena.util.AppContextHolder

/**
 * Description: 视频特效功能功能实现
 */
@ServiceRegister(serviceInterface = IVideoEffectService::class)
class VideoEffectServiceImpl : IVideoEffectService {
    companion object {
        fun createDefaultConfig(): VideoEffectConfig {
            val path = "facemodel/facemodel.zip"
            return VideoEffectConfig.VideoEffectConfigBuilder().setFaceModelAssetsPath(path)
                .setFaceModelVersion("v1.1")
                .setFaceRecognitionEnable(true)
                .setVideoEngineAgent(VideoEngineAgentImpl())
                .build()
        }

        private var engine: VideoEffectEngine? = null
    }

    override fun init() {
        val config = createDefaultConfig()
        init(config)
    }

    override fun init(config: VideoEffectConfig) {
        // Releasing first means that calling init twice never leaves an earlier engine unreleased.
        deInit()
        VideoEffectLog.info(
            "VideoEffectServiceImpl",
            "init: $config"
        )
        engine = VideoEffectEngine(AppContextHolder.appContext, config)
    }

    override fun deInit() {
        VideoEffectLog.info("VideoEffectServiceImpl", "deInit")
        engine?.release()
        engine = null
    }

    override fun consumeEffect(effectRender: EffectRender) {
        engine?.consumeEffect(effectRender)
    }
}
