/*
 * Exposes video-area operations under the VideoAreaComponentApi key by forwarding each call to the
 * component's VideoAreaViewModel, fetched anew on every call. Every call is skipped without error
 * when no such view model is registered. The multi-preview and layout calls act on the view
 * model's one shared multi-player view.
 */
package tv.athena.live.component.business.videoarea

import android.view.ViewGroup

import com.yy.videoplayer.videoview.VideoPosition

import tv.athena.live.api.videoarea.LivePublishPlayType
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.arch.IComponentApi

class VideoAreaApiImpl(private val videoAreaComponent: VideoAreaComponent) : VideoAreaComponentApi {
    override fun getApiKey(): Class<out IComponentApi> {
        return VideoAreaComponentApi::class.java
    }

    /**
     * The view model still refuses an empty remoteUid.
     */
    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        (videoAreaComponent.getViewModel<VideoAreaViewModel>()?.startRemotePreview(sid, remoteUid, viewContainer))
    }

    /**
     * Stops and unsubscribes only; the player view stays in the container.
     */
    override fun removeVideo(sid: String, remoteUid: String) {
        videoAreaComponent.getViewModel<VideoAreaViewModel>()?.stopRemotePreview(sid, remoteUid)
    }

    override fun updateVideoEncoderConfig(livePublishPlayType: LivePublishPlayType) {
        videoAreaComponent.getViewModel<VideoAreaViewModel>()?.updateVideoEncoderConfig(livePublishPlayType)
    }

    override fun startMultiRemotePreview(sid: String, remoteUid: String, seatIndex: Int) {
        (videoAreaComponent.getViewModel<VideoAreaViewModel>()?.startMultiRemotePreview(sid, remoteUid, seatIndex))
    }

    override fun stopMultiRemotePreview(sid: String, remoteUid: String, seatIndex: Int) {
        videoAreaComponent.getViewModel<VideoAreaViewModel>()?.stopMultiRemotePreview(sid, remoteUid, seatIndex)
    }

    /**
     * Places the shared view into viewContainer, and startMultiRemotePreview draws into that same
     * view.
     */
    override fun updateMultiVideoViewLayoutParam(videoPositions: ArrayList<VideoPosition>, viewContainer: ViewGroup?) {
        videoAreaComponent.getViewModel<VideoAreaViewModel>()?.updateMultiVideoLayout(videoPositions, viewContainer)
    }
}
