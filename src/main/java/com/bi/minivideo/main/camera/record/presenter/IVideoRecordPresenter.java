/*
 * Declares the operations a recording-screen presenter offers: preparing recording on a surface
 * with size, frame rate and bit rate, starting and pausing, output path, camera and flash control,
 * effects and filters, listeners, lifecycle hooks and beat-config parsing. The view's lifecycle
 * reaches implementations through onResume, onPause and onDestroy.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.gpuimagefilter.filter.FilterSessionWrapper;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;

import io.reactivex.Observable;

/**
 * 录制界面业务接口
 *
 */
public interface IVideoRecordPresenter {

    void initVideoRecord(VideoSurfaceView surfaceView, int width, int height, int fps, int bps, boolean isRecordMode);

    //* 开始、停止录制 */
    boolean startRecord();
    boolean pauseRecord();

    void setRecordOutputFile(String dstPath);

    /**
     * Recording state is a boolean here, while capture state is an int with its own setter, so the
     * two are tracked separately.
     */
    boolean getRecordState();
    int getCaptureState();
    void setCaptureState(int captureState);

    int getCurCamera();
    boolean switchCamera();

    void setFlashMode(CameraDataUtils.FlashMode flashMode);

    //反应视频质量
    void setEncodeType(int qualityType);

    void onResume();
    void onPause();

    void setMediaInfoRequireListener(IMediaInfoRequireListener listener);
    void setFaceDetectionListener(IFaceDetectionListener listener);
    void setEnableAudioRecord(boolean enable);
    void setRecordSpeed(float speed);
    void setStickerEffectFilePath(String dir, GroupExpandJson.ExpressionType expressionType,OFEventCallBackManager eventCallBackManager);
    /**
     * 外插带美颜滤镜
     */
    FilterSessionWrapper getFilterSessionWrapper();

    void setShadow(boolean shadow);

    /**
     * The result comes as an RxJava Observable, so callers obtain the config by subscribing rather
     * than as a plain return value.
     */
    Observable<MusicBeatConfig> parseBeatConfig();

    void onDestroy();
}
