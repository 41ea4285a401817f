package tv.athena.live.component.videoeffect.render

/**
 * The video engine that the effects are applied through (capture, face detection, preview).
 */
interface IVideoEngineAgent
