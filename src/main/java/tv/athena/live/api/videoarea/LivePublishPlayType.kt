package tv.athena.live.api.videoarea

/**
 * How the live room publishes its video: one anchor, an interaction, a screen capture or a multi-seat interaction;
 * each has its own encoder settings.
 */
enum class LivePublishPlayType {
    LIVE_PUBLISH_SINGLE,
    LIVE_PUBLISH_INTERACT,
    LIVE_PUBLISH_SCREENCAP,
    LIVE_PUBLISH_MULTI_INTERACT
}
