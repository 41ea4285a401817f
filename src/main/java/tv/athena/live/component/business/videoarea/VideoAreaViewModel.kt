/*
 * Drives remote video playback and the publish encoder through the ThunderBlotProxy singleton,
 * skipping each proxy call when getInstance() returns null. Single previews put a new
 * ThunderPlayerView in the caller's container, kept weakly so release() can empty it; multi
 * previews all draw into one shared ThunderPlayerMultiView that updateMultiVideoLayout places and
 * sizes. The instance joins the SlyBus on construction and leaves only in release().
 */
package tv.athena.live.component.business.videoarea

import android.text.TextUtils
import android.view.ViewGroup

import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.ThunderPlayerMultiView
import com.thunder.livesdk.video.ThunderPlayerView
import com.yy.videoplayer.videoview.VideoPosition

import java.lang.ref.WeakReference

import tv.athena.core.sly.EventBus2
import tv.athena.live.api.videoarea.LivePublishPlayType
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.basesdk.thunder.BaseViewModel
import tv.athena.live.basesdk.thunder.LivePlatformSdk
import tv.athena.live.basesdk.thunder.ThunderBlotProxy
import tv.athena.live.utils.AthLog

class VideoAreaViewModel: BaseViewModel(), IComponentViewModel {
    /**
     * Each startRemotePreview adds to this list, duplicates included, and only release() clears
     * it; weak references hold no strong link to callers' containers.
     */
    private val remotePreviewContainers = ArrayList<WeakReference<ViewGroup>>()
    /**
     * Built once from the platform SDK context; every multi-seat canvas targets it, told apart
     * only by seat index.
     */
    private val multiPlayerView: ThunderPlayerMultiView
    companion object {
        const val TAG = "VideoAreaViewModel"
    }

    init {
        val platformSdk = LivePlatformSdk.getInstance()
        multiPlayerView = ThunderPlayerMultiView(platformSdk.getContext())
        EventBus2.SlyBus.register(this)
    }

    fun startRemotePreview(sid: String, remoteUid: String, viewContainer: ViewGroup?) {
        if (TextUtils.isEmpty(remoteUid) || viewContainer == null) {
            AthLog.warn(TAG, "startRemotePreview remoteUid: $remoteUid , viewContainer: $viewContainer")
            return
        }

        AthLog.info(TAG, "startRemotePreview sid = $sid remoteUid = $remoteUid")
        // stopRemotePreview does not remove this entry, so only release() forgets it.
        remotePreviewContainers.add(WeakReference(viewContainer))
        // Drops any player from an earlier start; the new one is added with -1 sizes,
        // MATCH_PARENT, so it fills the container.
        viewContainer.removeAllViews()
        val player = ThunderPlayerView(LivePlatformSdk.getInstance().getContext())
        val canvas = ThunderVideoCanvas(player, 2, remoteUid)
        viewContainer.addView(player, -1,-1)
        // Order: bind the canvas and scale mode, call both stop methods with false for this uid,
        // then subscribe; startMultiRemotePreview repeats these steps.
        ThunderBlotProxy.getInstance()?.setRemoteVideoCanvas(canvas)
        ThunderBlotProxy.getInstance()?.setRemoteCanvasScaleMode(remoteUid, 2)
        ThunderBlotProxy.getInstance()?.stopRemoteAudioStream(remoteUid, false)
        ThunderBlotProxy.getInstance()?.stopRemoteVideoStream(remoteUid, false)
        val returnValue = ThunderBlotProxy.getInstance()?.addSubscribe(sid, remoteUid)
        AthLog.info(TAG, "startRemotePreview returnValue: $returnValue")
    }

    /**
     * Leaves the container and its player view in place; release() or the caller must clear them.
     */
    fun stopRemotePreview(sid: String, remoteUid: String) {
        ThunderBlotProxy.getInstance()?.stopRemoteAudioStream(remoteUid, true)
        ThunderBlotProxy.getInstance()?.stopRemoteVideoStream(remoteUid, true)
        val returnValue = ThunderBlotProxy.getInstance()?.removeSubscribe2(sid, remoteUid)
        AthLog.info(TAG, "stopRemotePreview returnValue $returnValue")
    }

    fun updateMultiVideoLayout(videoPositionList: ArrayList<VideoPosition>, viewContainer: ViewGroup?) {
        ThunderBlotProxy.getInstance()?.setRemotePlayType(1)
        viewContainer?.removeAllViews()
        // A View may have only one parent, so the shared view is first detached from any other
        // container; addView would otherwise throw IllegalStateException.
        viewContainer?.let { (multiPlayerView.parent as? ViewGroup)?.removeView(multiPlayerView) }
        viewContainer?.addView(multiPlayerView, -1, -1)

        val bounds = VideoPosition()
        bounds.mX = 0
        bounds.mY = 0
        // Read at call time, so a container not yet laid out gives 0 by 0, as does a null one.
        bounds.mHeight = viewContainer?.height ?: 0
        bounds.mWidth = viewContainer?.width ?: 0

        val multiVideoViewParam = ThunderMultiVideoViewParam()
        multiVideoViewParam.mBgBitmap = null
        multiVideoViewParam.mBgPosition = bounds
        multiVideoViewParam.mVideoPositions = videoPositionList

        ThunderBlotProxy.getInstance()?.setMultiVideoViewLayout(multiVideoViewParam)
    }

    fun startMultiRemotePreview(sid: String, remoteUid: String, seatIndex: Int) {
        AthLog.info(TAG, "startMultiRemotePreview sid: $sid, remoteUid: $remoteUid, seatIndex: $seatIndex")

        val canvas = ThunderVideoCanvas(multiPlayerView, 2, remoteUid, seatIndex)
        ThunderBlotProxy.getInstance()?.setRemoteVideoCanvas(canvas)
        ThunderBlotProxy.getInstance()?.setRemoteCanvasScaleMode(remoteUid, 2)
        ThunderBlotProxy.getInstance()?.stopRemoteAudioStream(remoteUid, false)
        ThunderBlotProxy.getInstance()?.stopRemoteVideoStream(remoteUid, false)
        val returnValue = ThunderBlotProxy.getInstance()?.addSubscribe(sid, remoteUid)
        AthLog.info(TAG, "startMultiRemotePreview returnValue: $returnValue")
    }

    /**
     * Mirrors stopRemotePreview: both streams are stopped, then unsubscribed by sid and uid.
     */
    fun stopMultiRemotePreview(sid: String, remoteUid: String, seatIndex: Int) {
        ThunderBlotProxy.getInstance()?.stopRemoteAudioStream(remoteUid, true)
        ThunderBlotProxy.getInstance()?.stopRemoteVideoStream(remoteUid, true)
        val returnValue = ThunderBlotProxy.getInstance()?.removeSubscribe2(sid, remoteUid)
        AthLog.info(TAG, "stopRemotePreview returnValue $returnValue")
    }

    /**
     * Maps each publish type to an encoder configuration; any other value sends nothing and keeps
     * the current one.
     */
    fun updateVideoEncoderConfig(livePublishPlayType: LivePublishPlayType) {
        AthLog.info(TAG, "updateVideoEncoderConfig $livePublishPlayType")
        when (livePublishPlayType) {
            LivePublishPlayType.LIVE_PUBLISH_SINGLE -> {
                (ThunderBlotProxy.getInstance()?.setVideoEncoderConfig(ThunderVideoEncoderConfiguration()))
            }
            LivePublishPlayType.LIVE_PUBLISH_INTERACT -> {
                (ThunderBlotProxy.getInstance()?.setVideoEncoderConfig(ThunderVideoEncoderConfiguration(1, -1)))
            }
            LivePublishPlayType.LIVE_PUBLISH_SCREENCAP -> {
                (ThunderBlotProxy.getInstance()?.setVideoEncoderConfig(ThunderVideoEncoderConfiguration(2, -1)))
            }
            LivePublishPlayType.LIVE_PUBLISH_MULTI_INTERACT -> {
                (ThunderBlotProxy.getInstance()?.setVideoEncoderConfig(ThunderVideoEncoderConfiguration(3, -1)))
            }
            else -> {
            }
        }
    }

    /**
     * Empties every single-preview container still alive; the shared multi view stays attached
     * wherever updateMultiVideoLayout put it.
     */
    fun release() {
        EventBus2.SlyBus.unregister(this)
        for (viewRef in remotePreviewContainers) {
            viewRef.get()?.removeAllViews()
        }
        remotePreviewContainers.clear()
    }

    fun onPause() {
    }
}
