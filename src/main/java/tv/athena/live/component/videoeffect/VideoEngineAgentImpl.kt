/*
 * Adapts the effect engine's agent calls onto the ThunderBlotProxy singleton: each register method
 * passes the observer through, and each unregister method passes null in its place. When the proxy
 * instance is null, the methods that return Int give -1 and the others do nothing. Preview start
 * and stop events reach the registered IVideoPreviewCallback through one listener object that is
 * added to or removed from the proxy.
 */
package tv.athena.live.component.videoeffect

import com.thunder.livesdk.video.IVideoCaptureObserver
import com.yy.mediaframework.facedetection.IFaceDetection
import com.yy.mediaframework.gpuimage.custom.IGPUProcess
import tv.athena.live.basesdk.thunder.BaseViewModel
import tv.athena.live.basesdk.thunder.ThunderBlotProxy
import tv.athena.live.component.videoeffect.render.IVideoEngineAgent
import tv.athena.live.component.videoeffect.render.IVideoPreviewCallback

/**
 * IVideoEngineAgent 实现 ，底层为Thunder BlotProxy的实现
 */
class VideoEngineAgentImpl : IVideoEngineAgent {

    private var previewCallback: IVideoPreviewCallback? = null
    /**
     * A single fixed listener instance, so removeEventListener in unRegisterVideoPreviewCallback
     * is given the same object that was added.
     */
    private val listener = object : BaseViewModel() {
        override fun onStartPreview() {
            previewCallback?.onStartPreview()
        }

        override fun onStopPreview() {
            previewCallback?.onStopPreview()
        }
    }

    override fun registerFaceDetection(faceDetection: IFaceDetection?): Int {
        return ThunderBlotProxy.getInstance()?.registerFaceDetection2(faceDetection) ?: -1
    }

    /**
     * Unlike the other unregister methods, this one discards the proxy's result and returns
     * nothing.
     */
    override fun unRegisterFaceDetection() {
        ThunderBlotProxy.getInstance()?.registerFaceDetection2(null)
    }

    override fun registerVideoCaptureTextureObserver(observer: IGPUProcess?): Int {
        return ThunderBlotProxy.getInstance()?.registerTextureObserver(observer) ?: -1
    }

    override fun unRegisterVideoCaptureTextureObserver(): Int {
        return ThunderBlotProxy.getInstance()?.registerTextureObserver(null) ?: -1
    }

    override fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int {
        return ThunderBlotProxy.getInstance()?.registerFrameObserver(observer) ?: -1
    }

    override fun unRegisterVideoCaptureFrameObserver(): Int {
        return ThunderBlotProxy.getInstance()?.registerFrameObserver(null) ?: -1
    }

    override fun registerVideoPreviewCallback(previewCallback: IVideoPreviewCallback?) {
        this.previewCallback = previewCallback
        ThunderBlotProxy.getInstance()?.addEventListener(listener)
    }

    override fun unRegisterVideoPreviewCallback() {
        this.previewCallback = null
        ThunderBlotProxy.getInstance()?.removeEventListener(listener)
    }


    fun getPreviewCallback(): IVideoPreviewCallback? {
        return previewCallback
    }
}
