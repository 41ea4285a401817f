package tv.athena.live.api.broadcast

import tv.athena.live.api.broadcast.bean.AudioVolumeMsg
import tv.athena.live.api.broadcast.bean.RoomMsg

/**
 * The media engine's room events, as the live platform hands them on: joining and leaving the room, errors and
 * statistics, network quality, volumes, remote users and their audio and video streams.
 */
interface LiveThunderListener {
    fun onJoinRoomSuccess(room: String, uid: String, elapsed: Int)

    fun onLeaveRoom(status: RoomMsg)

    fun onError(error: Int)

    fun onRoomStats(stats: RoomMsg)

    fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int)

    fun onNetworkTypeChanged(type: Int)

    fun onPlayVolumeIndication(speakers: Array<out AudioVolumeMsg>, totalVolume: Int)

    fun onCaptureVolumeIndication(totalVolume: Int, cpt: Int, micVolume: Int)

    fun onUserJoined(uid: String, elapsed: Int)

    fun onUserOffline(uid: String, reason: Int)

    fun onFirstLocalAudioFrameSent(elapsed: Int)

    fun onFirstLocalVideoFrameSent(elapsed: Int)

    fun onConnectionStatus(status: Int)

    fun onRemoteAudioStopped(uid: String, stop: Boolean)

    fun onRemoteVideoStopped(uid: String, stop: Boolean)

    fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int)

    fun onVideoSizeChanged(uid: String, width: Int, height: Int, rotation: Int)
}
