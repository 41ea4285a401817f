package tv.athena.live.component.videoeffect.render

/**
 * 构建 {EffectRender} EffectRender dsl 类
 */
@RenderDsl
class EffectRenderDsl : EffectRender.EffectRenderBuilder() {
    /** The lookup table (filter) folder. */
    fun filter(path: String?) = setLookupTablePath(path)

    /** Skin smoothing, 0..1. */
    fun skinLevel(level: Float) = setBeautyParam(level)

    /** Bigger eyes, 0..1. */
    fun eye(level: Float) = setBigEyeParam(level)

    /** Thinner face, 0..1. */
    fun thin(level: Float) = setThinFaceParam(level)
}
