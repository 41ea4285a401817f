/*
 * Turns an effect folder into an EffectWrapper, and then into the integer-keyed parameter map for
 * the GPU filter. createEffectWrapper reads effect0.ofeffect and uiinfo.conf, picks a filter type
 * and copies layout values from the UI config. buildEffectParams later reads that filter type back
 * from the wrapper inside an EffectContext and dispatches to the builder for that type. Every
 * builder puts the effect file path under key 1, and key 64 carries timing or a JSON list of
 * videos, depending on the type.
 */
package com.dralavo.templatemaker.ui.editpanel.preview.effect

import com.google.gson.Gson
import com.dralavo.templatemaker.bean.EffectContext
import com.dralavo.templatemaker.bean.EffectWrapper
import com.dralavo.templatemaker.bean.OFEffectInfo
import com.dralavo.templatemaker.bean.uiinfo.UIInfoConf
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter
import com.zalsaza.gpuimagefilter.utils.FilterJSonKey
import java.io.File

class EffectParamBuilder {

    /**
     * The filter type comes from resolveFilterType. Transform infos are set only when the UI
     * config has an editable template, and each stays null when its init params are absent.
     * positionFixed is true only for the value 1, and the inner transform is tagged type 1 while
     * the outer one is tagged type 0.
     */
    fun createEffectWrapper(
        effectBasePath: String,
        bgVideoDuration: Int,
        bgVideoWidth: Int,
        bgVideoHeight: Int,
        effectFilterType: Int
    ): EffectWrapper {
        val oFEffect = File(effectBasePath, "effect0.ofeffect")
        val uiInfoConf = UIInfoConf.fromFile(File(effectBasePath, "uiinfo.conf"))
        val ofEffectInfo = OFEffectInfo.fromFile(oFEffect)
        val ymrfiltertype = resolveFilterType(uiInfoConf, effectFilterType)
        return EffectWrapper().apply {
            this.effectDir = effectBasePath
            this.ymrFilterType = ymrfiltertype
            this.uiInfoConf = uiInfoConf
            this.bgVideoDuration = bgVideoDuration
            this.effectCenterX = uiInfoConf.centerPointX.toFloat()
            this.effectCenterY = uiInfoConf.centerPointY.toFloat()
            this.effectAspect = uiInfoConf.aspect.toFloat()
            this.effectWidth = uiInfoConf.width.toFloat()
            this.bgVideoWidth = bgVideoWidth
            this.bgVideoHeight = bgVideoHeight
            this.ofVersion = ofEffectInfo.ofversion
            uiInfoConf?.editableTemplate?.let {
                positionFixed = uiInfoConf.editableTemplate.positionFixed == 1
                innerTransformInfo = createTransformInfo(it.innerInitParams, bgVideoWidth, bgVideoHeight)?.apply {
                    type = 1
                }
                outerTransformInfo = createTransformInfo(it.outerInitParams, bgVideoWidth, bgVideoHeight)?.apply {
                    type = 0
                }
            }
        }
    }

    /**
     * Returns an empty map when the context, its wrapper or the wrapper's UI config is null, and
     * also for any type without a builder here. Callers therefore always get a map and never null.
     */
    fun buildEffectParams(
        effectBasePath: File,
        oFEffect: File,
        finalConfig: EffectContext?
    ): HashMap<Int, Any> {
        if (finalConfig?.wrapper?.uiInfoConf == null) {
            return HashMap()
        }
        return when (finalConfig.wrapper.ymrFilterType) {
            8, 14 -> buildFrequencyParams(effectBasePath, oFEffect, finalConfig)
            // Filter type 23 takes no private params
            23 -> HashMap()
            20 -> buildVideoParams(effectBasePath, oFEffect, finalConfig)
            21 -> buildMergedParams(effectBasePath, oFEffect, finalConfig)
            else -> HashMap()
        }
    }

    // Picks the filter type from the effect's UI config and the requested effect type
    private fun resolveFilterType(uiInfoConf: UIInfoConf?, effectFilterType: Int): Int = when {
        // A null config gives -1, which matches no case in buildEffectParams. A requested type of
        // 2 always yields 20. needFrequency is checked before the videos, so a frequency effect
        // gives 8 even if it lists videos. Example: needFrequency false, count 1, one listed video
        // and requested type 0 gives 20; with no videos it would give 14.
        uiInfoConf == null -> -1
        uiInfoConf.needFrequency -> {
            if (effectFilterType != 2) {
                8
            } else {
                20
            }
        }
        // A missing videoConfig or videos list counts as zero, so this branch needs both a
        // positive count and a non-empty list.
        uiInfoConf.videoConfig?.count ?: 0 > 0 && uiInfoConf.videoConfig?.videos?.size ?: 0 > 0 ->
            20
        else -> {
            if (effectFilterType != 2) {
                14
            } else {
                20
            }
        }
    }

    // Params by index: x and y relative to the video size, then scale and rotation
    private fun createTransformInfo(initParams: List<Float>?, bgVideoWidth: Int, bgVideoHeight: Int): EffectWrapper.TransformInfo? {
        // A null list yields null, so the wrapper's transform stays unset.
        if (initParams == null) {
            return null
        }
        return EffectWrapper.TransformInfo().apply {
            // Indices past 3 are ignored, and missing ones keep the TransformInfo defaults.
            // Example: [0.5, 0.25, 1.2, 90] on a 1280x720 video gives x 640, y 180, scale 1.2 and
            // rotate 90.
            initParams.forEachIndexed { index, f ->
                when (index) {
                    0 -> x = f * bgVideoWidth
                    1 -> y = f * bgVideoHeight
                    2 -> scale = f
                    3 -> rotate = f
                }
            }
        }
    }

    private fun buildFrequencyParams(
        effectBasePath: File,
        oFEffect: File,
        finalConfig: EffectContext
    ): HashMap<Int, Any> {
        val effectPrivateParams = HashMap<Int, Any>()
        effectPrivateParams[1] = oFEffect.absolutePath

        val uiInfoConf = finalConfig.wrapper.uiInfoConf
        // Frequency effects get the bare duration as an Int. Others get a two-element long range
        // starting at 0, so a duration of 15000 becomes [0, 15000].
        if (uiInfoConf!!.needFrequency) {
            effectPrivateParams[64] = finalConfig.wrapper.bgVideoDuration
        } else {
            effectPrivateParams[64] = longArrayOf(
                0,
                finalConfig.wrapper.bgVideoDuration.toLong()
            )
        }
        return effectPrivateParams
    }

    private fun buildVideoParams(
        effectBasePath: File,
        oFEffect: File,
        finalConfig: EffectContext?
    ): HashMap<Int, Any> {
        val videoInfos = ArrayList<DecodedVideoFilterParameter.VideoInfo>()
        val effectVideos = finalConfig?.wrapper?.uiInfoConf?.videoConfig?.videos?.size ?: 0
        // Each configured video is resolved against the effect folder, starts at time 0 and loops.
        for (videoIndex in 0 until effectVideos) {
            val video = finalConfig?.wrapper?.uiInfoConf!!.videoConfig!!.videos[videoIndex]
            val videoInfo = DecodedVideoFilterParameter.VideoInfo()
            videoInfo.startTime = 0
            videoInfo.videoPath = File(effectBasePath, video.filePath).absolutePath
            videoInfo.loop = true
            videoInfos.add(videoInfo)
        }
        // The processed input is added only for input type 2, and always after the effect's own
        // videos, so it is the last entry in the list.
        if (finalConfig?.processedInputPath != null && finalConfig.config.inputType == 2) {
            val videoInfo = DecodedVideoFilterParameter.VideoInfo()
            videoInfo.startTime = 0
            videoInfo.videoPath = finalConfig.processedInputPath
            videoInfo.loop = true
            videoInfos.add(videoInfo)
        }
        val effectPrivateParams = HashMap<Int, Any>()
        effectPrivateParams[1] = oFEffect.absolutePath
        // Key 64 holds the list as a JSON string; an empty list still serializes as [].
        effectPrivateParams[64] = Gson().toJson(videoInfos)
        val customParam = HashMap<String, Any>()
        // Key 8 carries a custom map with KEY_FILTER_MESSAGE_PTSMS set to 0L.
        customParam[FilterJSonKey.KEY_FILTER_MESSAGE_PTSMS] = 0L
        effectPrivateParams[8] = customParam

        return effectPrivateParams
    }

    private fun buildMergedParams(
        effectBasePath: File,
        oFEffect: File,
        finalConfig: EffectContext
    ): HashMap<Int, Any> {
        val uiInfoConf = finalConfig.wrapper.uiInfoConf
        val videoConfig = uiInfoConf?.videoConfig
        val videos = videoConfig?.videos
        // Any missing level of the config leaves mergedList null, and key 64 is then left out of
        // the map. An empty videos list still gives [] under key 64. Unlike buildVideoParams,
        // these entries set no loop flag and the processed input is never added.
        val mergedList = if (uiInfoConf != null && videoConfig != null && videos != null) {
            videos.map {
                val videoInfo = MergedVideoFilterParameter.VideoInfo()
                videoInfo.startTime = 0
                videoInfo.videoPath = File(effectBasePath, it.filePath).absolutePath
                videoInfo
            }
        } else {
            null
        }

        val effectPrivateParams = HashMap<Int, Any>()
        effectPrivateParams[1] = oFEffect.absolutePath
        if (mergedList != null) {
            effectPrivateParams[64] = Gson().toJson(mergedList)
        }
        return effectPrivateParams
    }

}
