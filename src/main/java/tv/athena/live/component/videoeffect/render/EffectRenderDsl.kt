package tv.athena.live.component.videoeffect.render

/**
 * 构建 {EffectRender} EffectRender dsl 类
 */
@RenderDsl
class EffectRenderDsl : EffectRender.EffectRenderBuilder() {

}
