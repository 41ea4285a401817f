/*
 * Carries the recording settings as LiveData between the settings panel and other observers of the
 * same activity-scoped instance. The panel writes user choices through the setters and observes
 * recordModelLive. setMaxTimeMode changes the RecordModel in place and posts the same object again
 * so that observers rerun; the other setters only post a value. All setters use setValue, so they
 * must be called on the main thread.
 */
package com.bi.minivideo.main.camera.record.setting;

import androidx.lifecycle.MutableLiveData;

import com.bi.basesdk.basic.SingleLiveEvent;
import com.bi.minivideo.main.camera.record.model.RecordModel;

public class RecordSettingViewModel extends com.dralavo.arch.viewmodel.CancelableViewModel {

    public MutableLiveData<RecordModel> recordModelLive = new MutableLiveData<>();
    public MutableLiveData<Integer> delayLive = new MutableLiveData<>();
    public MutableLiveData<Boolean> beautyLive = new MutableLiveData<>();
    public MutableLiveData<Integer> readyModeLive = new MutableLiveData<>();
    public SingleLiveEvent<Boolean> shadowLive = new SingleLiveEvent<>();
    public MutableLiveData<Integer> maxTimeLive = new MutableLiveData<>();
    public MutableLiveData<Boolean> maskClickLive = new MutableLiveData<>();


    /**
     * Does nothing before any model has been set.
     */
    public void setMaxTimeMode(int maxTime) {
        if (recordModelLive.getValue() != null) {
            recordModelLive.getValue().mCaptureMaxTimeMode = maxTime;
            recordModelLive.setValue(recordModelLive.getValue());
        }

    }

    public RecordModel getRecordModel() {
        return recordModelLive != null ? recordModelLive.getValue() : null;
    }

    public void setDelaySeconds(int delay) {
        delayLive.setValue(delay);
    }

    /**
     * The fragment passes true when beauty should be on, despite the parameter's name.
     */
    public void setBeautyEnabled(boolean beautyDisabled) {
        beautyLive.setValue(beautyDisabled);
    }



    /**
     * Receives the duration mode in milliseconds (15000 or 60000).
     */
    public void setReadyMode(int maxTime) {
        readyModeLive.setValue(maxTime);
    }

    public void setShadowEnabled(boolean shadowed) {
        shadowLive.setValue(shadowed);
    }

    /**
     * Receives the chosen pause point in milliseconds.
     */
    public void setMaxTime(int maxTime) {
        maxTimeLive.setValue(maxTime);
    }

}
