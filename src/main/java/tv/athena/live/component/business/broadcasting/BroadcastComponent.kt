/*
 * Runs this user's side of a broadcast through the ThunderBlotProxy media engine. A single
 * ThunderPlayerView is made on the first startPreview and kept in previewView, then moved between
 * containers; stopPreview takes it out of its parent but keeps it for reuse. Publishing is
 * switched by stopping or resuming the local video and audio streams together, which startLive,
 * stopLive and startPublishStream share through publish. The audio file player is made on first
 * request and destroyed with the component.
 */
package tv.athena.live.component.business.broadcasting

import android.view.ViewGroup
import com.dorvarex.callme.commonresource.callback.IDataCallback
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.video.ThunderPlayerView
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.basesdk.thunder.ThunderBlotProxy
import tv.athena.live.component.business.broadcasting.accessibility.audio.AudioFilePlayerImpl
import tv.athena.live.utils.AthLog

/**
 * 开播模块: this user's camera preview (one preview view, moved into the container asked for), the publishing of
 * this user's audio and video, the camera switch and the audio file player, through the media engine.
 */
@ComponentRegister(description = "开播模块")
class BroadcastComponent : BaseComponent<IBroadcastComponentApi, IComponentView<IComponentViewModel>, IComponentViewModel>() {

    private var previewView: ThunderPlayerView? = null
    private var audioFilePlayer: AudioFilePlayerImpl? = null
    private var frontCamera = true

    override fun createApi(): IBroadcastComponentApi = Api()

    override fun createView(): IComponentView<IComponentViewModel>? = null

    override fun createViewModel(): IComponentViewModel? = null

    override fun onAllComponentsReady() {
    }

    /**
     * Frees the audio file player only if it was ever asked for, then stops the preview so capture
     * ends and the view leaves its container.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioFilePlayer?.destroyAudioFilePlayer()
        api?.stopPreview()
    }

    /**
     * enable true resumes both local streams, false stops both; the engine's calls take a stop
     * flag, hence the negation.
     */
    private fun publish(enable: Boolean) {
        ThunderBlotProxy.getInstance()?.stopLocalVideoStream(!enable)
        ThunderBlotProxy.getInstance()?.stopLocalAudioStream2(!enable)
    }

    private inner class Api : IBroadcastComponentApi {
        override fun getApiKey(): Class<out IComponentApi> = IBroadcastComponentApi::class.java

        override fun startPreview(viewGroup: ViewGroup) {
            // Without a media engine instance nothing is done, not even adding the view.
            val proxy = ThunderBlotProxy.getInstance() ?: return
            val view = previewView ?: ThunderPlayerView(viewGroup.context).also { previewView = it }
            // Moves the view only when its parent differs: it is first detached from any earlier
            // container, since a view can have only one parent, then added at index 0 so it sits
            // beneath the container's other children, filling it.
            if (view.parent !== viewGroup) {
                (view.parent as? ViewGroup)?.removeView(view)
                viewGroup.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // Falls back to uid 0 when the room context or its view model is missing.
            val uid = componentContext?.viewModel?.myUid ?: 0L
            // The engine's video is enabled and the canvas set before capture starts, and only
            // then is the preview started; its result is logged.
            proxy.enableVideoEngine()
            proxy.setLocalVideoCanvas2(ThunderVideoCanvas(view, 2, uid.toString()))
            proxy.enableLocalVideoCapture(true)
            val value = proxy.startVideoPreview()
            AthLog.info(TAG, "startPreview uid = $uid value = $value")
        }

        override fun stopPreview() {
            ThunderBlotProxy.getInstance()?.stopVideoPreview()
            ThunderBlotProxy.getInstance()?.enableLocalVideoCapture(false)
            previewView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        }

        /** Goes live: this user's audio and video are sent to the room. */
        override fun startLive(title: String, cover: String, extend: String?, liveBzType: Int, callback: IDataCallback<Int>?, isRestart: Boolean) {
            AthLog.info(TAG, "startLive liveBzType = $liveBzType isRestart = $isRestart")
            publish(true)
            callback?.onDataLoaded(0)
        }

        override fun stopLive() {
            publish(false)
        }

        override fun enableAudio(isEnable: Boolean) {
            ThunderBlotProxy.getInstance()?.stopLocalAudioStream2(!isEnable)
        }

        override fun startPublishStream() {
            publish(true)
        }

        override fun getAudioFilePlayer(): IAudioFilePlayer? =
            audioFilePlayer ?: AudioFilePlayerImpl().also { audioFilePlayer = it }

        override fun switchCamera() {
            // frontCamera starts true, so the first call asks for the back camera; the flag flips
            // even when no engine instance is there to act on it.
            frontCamera = !frontCamera
            ThunderBlotProxy.getInstance()?.switchFrontCamera2(frontCamera)
        }
    }

    companion object {
        private const val TAG = "BroadcastComponent"
    }
}
