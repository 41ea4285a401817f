package com.duowan.minivideo.main.camera.record.presenter;

import android.graphics.Bitmap;

import com.duowan.minivideo.main.camera.record.model.RecordModel;

/**
 * The record screen as the CapturePresenter sees it.
 */
public interface CaptureView {
    RecordModel getRecordModel();

    void setCameraOpenResult(boolean result);

    /** Recorded length so far, in seconds. */
    void onRecordProgress(float progress);

    void onRecordStart();

    void onRecordStop();

    void setShadowBitmap(Bitmap bitmap);
}
