/*
 * Forwards the media engine callbacks it overrides, plus the preview start and stop notices, to
 * each registered BaseViewModel in the order they were added.
 */
package tv.athena.live.basesdk.thunder

import com.thunder.livesdk.ThunderEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one event handler of the media engine: hands each engine event on to every listener added to
 * [ThunderBlotProxy].
 */
internal class ThunderEventDispatcher : ThunderEventHandler() {
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched:
     * the loop walks a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<BaseViewModel>()

    fun addListener(listener: BaseViewModel) {
        // addIfAbsent keeps a listener from being registered twice and hearing each event twice.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: BaseViewModel) {
        listeners.remove(listener)
    }

    fun notifyPreviewStarted() = listeners.forEach { it.onStartPreview() }

    fun notifyPreviewStopped() = listeners.forEach { it.onStopPreview() }

    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) =
        listeners.forEach { it.onJoinRoomSuccess(room, uid, elapsed) }

    override fun onLeaveRoom() = listeners.forEach { it.onLeaveRoom() }

    override fun onError(error: Int) = listeners.forEach { it.onError(error) }

    override fun onRemoteVideoPlay(uid: String?, width: Int, height: Int, elapsed: Int) =
        listeners.forEach { it.onRemoteVideoPlay(uid, width, height, elapsed) }
}
