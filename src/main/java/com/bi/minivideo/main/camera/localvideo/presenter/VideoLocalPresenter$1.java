package com.bi.minivideo.main.camera.localvideo.presenter;

import com.bi.minivideo.data.core.ICameraCore;
import com.bi.utils.HiicatReporter;
import com.zalsaza.api.process.IMediaListener;
import com.yy.mobile.util.log.MLog;

import tv.athena.core.axis.ServiceAxis;

/**
 * 监听视频编码切割
 */
class VideoLocalPresenter$1 implements IMediaListener {
    /**
     * Must be set before any callback arrives, since every callback dereferences it.
     */
    VideoLocalPresenter presenter;

    @Override
    public void onProgress(float v) {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onProgress %s", v);
        if (presenter.progressBar != null) {
            // Clipping fills only the first half of the bar, e.g. 0.6 shows 30.
            presenter.progressBar.setProgress((int) (v * 100) / 2);
        }
    }
    /**
     * Passed as the last transcode argument and defaults to 0.
     */
    float rate;


    @Override
    public void onError(int i, String s) {
        MLog.error("VideoLocalPresenter", "videoClipAndTransCode onError i = %s, s = %s", i, s);
        presenter.clipTask = null;
    }

    @Override
    public void onExtraInfo(int i, String s) {
        HiicatReporter.INSTANCE.logMessage(i, s);
    }

    @Override
    public void onEnd() {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onEnd");
        presenter.clipTask = null;
        // Transcoding of the clipped file starts only if the popup is still showing.
        if (!presenter.isPopupShowing()) {
            //已经点击了取消, 不继续转码
            return;
        }
        presenter.transcodeStartTime = System.currentTimeMillis();
        ServiceAxis.AxisServices.getService(ICameraCore.class)
                .transcodeVideo(presenter.videoInfo.mClipVideoUrl, presenter.videoPath, 0, 0, 0, 0, 0f,
                        0f, rate);

    }
}
