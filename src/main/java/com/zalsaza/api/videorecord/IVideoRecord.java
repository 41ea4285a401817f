/*
 * Declares the control surface of a camera recorder: settings for video size, output path,
 * encoding, bit rate, gop, speed and audio, then preview and recording lifecycle, camera controls,
 * snapshots, picture taking and listener setters. Most operations return nothing, and many have a
 * matching listener setter for their outcomes. startPreview, onResume and setCameraFacing declare
 * the checked VideoRecordException, which callers must catch or rethrow.
 */
package com.zalsaza.api.videorecord;

import android.graphics.Rect;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.gpuimagefilter.filter.RecordFilterSessionWrapper;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;

public interface IVideoRecord {

    public void setRecordListener(IVideoRecordListener recordListener);

    /**
     * 设置录制的视频宽高
     *
     * @param width
     * @param height
     */
    public void setVideoSize(int width, int height);

    public void setOutputPath(String outputPath);

    /**
     * 启动预览
     */
    public void startPreview(IVideoPreviewListener previewListener) throws VideoRecordException;

    /**
     * 恢复预览
     */
    public void recoveryPreview();

    /**
     * 开始录制
     */
    public void startRecord();

    /**
     * 终止录制
     */
    public void stopRecord();

    /**
     * 恢复录制
     */
    public void onResume() throws VideoRecordException;

    /**
     * 暂停录制
     */

    public void onPause();

    /**
     * 调整录制速度
     *
     * @param rate
     */

    public void setRecordSpeed(float rate);

    /**
     * 设置设备等级
     *
     * @param level
     */
    public void setOfDeviceLevel(int level);

    /**
     * 手动设置码率模型
     *
     * @param modelIndex
     */
    public void setBitRateModel(int modelIndex);

    /**
     * 设置编码类型
     */
    public void setEncodeType(int type);

    /**
     * 对焦
     *
     * @param x
     * @param y
     * @param isAutoRecovery 对焦状态是否自动恢复
     */
    public void focusAndMetering(float x, float y, boolean isAutoRecovery);

    /**
     * 取消对焦和测光
     */
    public void cancelFocusAndMetering();

    /**
     * 设置相机facing
     *
     * @param cameraFacing
     */
    public void setCameraFacing(CameraDataUtils.CameraFacing cameraFacing)  throws VideoRecordException;
    /**
     * Takes no facing argument, unlike setCameraFacing; the resulting side can be read with
     * getCameraFacing.
     */
    public void switchCamera();

    /**
     * Zoom is a plain int, and setZoom declares no bound, so getMaxZoom is the value to check
     * against before calling it.
     */
    public int getMaxZoom();

    public void setZoom(int zoom);

    public int getZoom();

    /**
     * Returns an android Rect; getFinalPreviewRectByAspect below returns one for a chosen aspect
     * instead.
     */
    public Rect getCurrentVideoRect();

    /**
     * 设置 gop 大小
     *
     * @param gopSize
     */

    public void setGopSize(int gopSize);

    /**
     * 获取摄像头方向
     *
     * @return
     */
    public CameraDataUtils.CameraFacing getCameraFacing();

    public void setAudioRecordListener(IAudioRecordListener audioRecordListener);

    public void setEnableAudioRecord(boolean needAudioRecord);

    public void setEnableProfile(boolean enable);

    /**
     * The method name is spelled as declared, and implementations must match it exactly to
     * override it.
     */
    public boolean isRecordEnabeled();

    /**********************************image recognition*************************************/
    public void setFaceDetectionListener(IFaceDetectionListener listener);

    public RecordFilterSessionWrapper getRecordFilterSessionWrapper();

    /**
     * 设置闪光灯
     *
     * @param flashMode
     */
    public void setFlashMode(CameraDataUtils.FlashMode flashMode);

    /**
     * Only computes a Rect for the given aspect, while setAspectRatio applies a type together with
     * a target width and height.
     */
    public Rect getFinalPreviewRectByAspect(AspectRatioType type) ;
    /**
     * 单独修改录制比例
     */
    public void setAspectRatio(AspectRatioType type, int targetWidth, int targetHeight);
    public void setAspectRatioListener(IChangeAspectRatioListener listener);

    /**
     * The region is passed as four ints (x, y, width, height), not as a Rect; the method returns
     * nothing, so the result must arrive through the listener set below.
     */
    public void  takePreviewSnapshot(String resultPath, int rectX, int rectY, int rectWidth, int rectHeight, boolean removeWatermark);

    public void  setPreviewSnapshotListener(IPreviewSnapshotListener listener);

    /**
     * Takes the same region shape as takePreviewSnapshot, but its flag selects the record surface
     * only instead of watermark removal, and it has its own listener type.
     */
    public void  takeOriginalPreviewSnapshot(String resultPath, int rectX, int rectY, int rectWidth, int rectHeight, boolean isOnlyRecordSurface);

    public void  setOriginalPreviewSnapshotListener(IOriginalPreviewSnapshotListener listener);

    public void  setCameraEventCallback(ICameraEventCallback cameraEventCallback);

    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener);

    /**
     * 用于指定是否开启预览画面渐变动画
     */
    public void setAspectWithDynamicEffect(boolean withDynamicEffect);
    public void setYyVersion(String yyVersion);
    public void setBlurBitmapCallBack(IBlurBitmapCallback iBlurBitmapCallback);

    /**
     * Returns nothing; the parameter object carries the request, and setTakePictureConfig supplies
     * separate configuration.
     */
    public void takePicture(TakePictureParam takePictureParam);
    public void setTakePictureConfig(TakePictureConfig takePictureConfig);

    public void release();

    /**
     * 预览画面水平翻转
     */
    void setPreviewFlipX();

    /**
     * Takes the parent width and height and returns nothing, unlike getFinalPreviewRectByAspect,
     * which returns a Rect.
     */
    void syncFinalPreviewRect(int parentWidth, int parentHeight);

    /**
     * 设置预览回调监听
     * */
    void setPreviewCallbackListener(ICameraPreviewCallbackListener previewShake);

    //设置预览裁剪坐标
   @Deprecated
    void setPreviewRectOffset(int left, int top);
}
