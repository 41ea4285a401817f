/*
 * Callbacks a recording presenter drives on its screen: initialisation result, error codes, start,
 * stop and progress, plus access to the shared RecordModel and the current shadow bitmap.
 */
package com.bi.minivideo.main.camera.record.presenter;

import android.graphics.Bitmap;

import com.bi.basesdk.mvp.view.BaseView;
import com.bi.minivideo.main.camera.record.model.RecordModel;

public interface IVideoRecordView extends BaseView {
    void onInitVideoRecord(boolean result);

    void onRecordError(int errorCode);
    void onRecordStart();
    void onRecordStop();
    void onRecordProgress(float progress);

    void flushRecordModel();

    void setCurrentShadowBitmap(Bitmap shadowBitmap);

    RecordModel getRecordModel();
}
