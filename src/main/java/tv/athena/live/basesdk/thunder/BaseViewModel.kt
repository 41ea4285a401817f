package tv.athena.live.basesdk.thunder

import com.thunder.livesdk.ThunderEventHandler

/**
 * A listener of the media engine's events (added through [ThunderBlotProxy.addEventListener]); each callback does
 * nothing unless overridden. Besides the engine's events, it hears when the local preview starts and stops.
 */
open class BaseViewModel : ThunderEventHandler() {
    open fun onStartPreview() {}

    open fun onStopPreview() {}
}
