/*
 * Declares the engine calls the effect module needs, as register and unregister pairs: a face
 * detector, a GPU processor on the capture texture, a capture frame observer and a preview start
 * and stop callback.
 */
package tv.athena.live.component.videoeffect.render

import com.thunder.livesdk.video.IVideoCaptureObserver
import com.yy.mediaframework.facedetection.IFaceDetection
import com.yy.mediaframework.gpuimage.custom.IGPUProcess

/**
 * The video engine that the effects are applied through (capture, face detection, preview).
 */
interface IVideoEngineAgent {
    fun registerFaceDetection(faceDetection: IFaceDetection?): Int

    fun unRegisterFaceDetection()

    fun registerVideoCaptureTextureObserver(observer: IGPUProcess?): Int

    fun unRegisterVideoCaptureTextureObserver(): Int

    fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int

    fun unRegisterVideoCaptureFrameObserver(): Int

    /**
     * Unlike the register calls above, this one returns no Int status.
     */
    fun registerVideoPreviewCallback(previewCallback: IVideoPreviewCallback?)

    fun unRegisterVideoPreviewCallback()
}
