/*
 * Gives each overridden LiveThunderListener callback an empty body, so an instance registered as
 * the listener receives room, network, volume, user and media events and does nothing with them.
 * Nothing is stored or logged, and the TAG field is not read by any callback.
 */
package com.galbeto.live.livesdk

import tv.athena.live.api.broadcast.LiveThunderListener
import tv.athena.live.api.broadcast.bean.AudioVolumeMsg
import tv.athena.live.api.broadcast.bean.RoomMsg

/**
 * The class is not declared open, so code elsewhere cannot subclass it to override just a few
 * callbacks; it must implement the listener itself instead.
 */
class LiveThunderListenerAdapter : LiveThunderListener {

    private val TAG = "LiveThunderListener"

    override fun onJoinRoomSuccess(room: String, uid: String, elapsed: Int) {
    }

    override fun onLeaveRoom(status: RoomMsg) {
    }

    override fun onError(error: Int) {
    }

    override fun onRoomStats(stats: RoomMsg) {

    }

    override fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {

    }

    override fun onNetworkTypeChanged(type: Int) {

    }

    /**
     * Array<out AudioVolumeMsg> lets callers pass an array of any AudioVolumeMsg subtype without a
     * copy.
     */
    override fun onPlayVolumeIndication(speakers: Array<out AudioVolumeMsg>, totalVolume: Int) {

    }

    override fun onCaptureVolumeIndication(
        totalVolume: Int,
        cpt: Int,
        micVolume: Int
    ) {

    }

    override fun onUserJoined(uid: String, elapsed: Int) { }

    override fun onUserOffline(uid: String, reason: Int) { }

    override fun onFirstLocalAudioFrameSent(elapsed: Int) {

    }

    override fun onFirstLocalVideoFrameSent(elapsed: Int) { }

    override fun onConnectionStatus(status: Int) { }

    override fun onRemoteAudioStopped(uid: String, stop: Boolean) { }

    override fun onRemoteVideoStopped(uid: String, stop: Boolean) { }

    override fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int) { }

    override fun onVideoSizeChanged(uid: String, width: Int, height: Int, rotation: Int) { }
}
