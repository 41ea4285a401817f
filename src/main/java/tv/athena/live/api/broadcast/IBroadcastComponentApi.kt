package tv.athena.live.api.broadcast

import android.view.ViewGroup
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.base.arch.IComponentApi

/**
 * The room's broadcasting component: local preview, going live, the microphone, the camera and the audio file player.
 */
interface IBroadcastComponentApi : IComponentApi {
    fun startPreview(viewGroup: ViewGroup)

    fun stopPreview()

    fun startLive(title: String, cover: String, extend: String?, liveBzType: Int, callback: IDataCallback<Int>?, isRestart: Boolean)

    fun stopLive()

    fun enableAudio(isEnable: Boolean)

    fun startPublishStream()

    fun getAudioFilePlayer(): IAudioFilePlayer?

    /** Switches between the front and back camera. */
    fun switchCamera()
}
