package tv.athena.live.component.videoeffect.render

/**
 * Marks the builders of a render configuration, so nested builder blocks do not reach the outer one.
 */
@DslMarker
annotation class RenderDsl
