package com.duowan.minivideo.main.camera.record.params;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.main.camera.record.model.RecordModel;

/**
 * The beauty panel's four intensities, 0 to 100. Beauty and face are the record model's
 * mBeautyIntensity and mThinFace (0 to 1), which the recording and its draft keep; body and leg
 * are held here. Made with the record screen: the values the panel saved last seed the model.
 */
public class BeautyParams {
    private final RecordModel recordModel;
    private float bodyIntensity;
    private float legIntensity;

    public BeautyParams(RecordModel recordModel) {
        this.recordModel = recordModel;
        boolean front = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        String beautyKey = front ? "pref_camera_beauty_progress_front" : "pref_camera_beauty_progress_back";
        if (CommonPref.instance().contains(beautyKey)) {
            setBeautyIntensity(CommonPref.instance().getInt(beautyKey, 50));
        }
        if (CommonPref.instance().contains("pref_camera_face_progess")) {
            setFaceIntensity(CommonPref.instance().getInt("pref_camera_face_progess", 40));
        }
    }

    public float getBeautyIntensity() {
        return Math.round(recordModel.mBeautyIntensity * 100);
    }

    public void setBeautyIntensity(float intensity) {
        recordModel.mBeautyIntensity = intensity / 100f;
    }

    public float getFaceIntensity() {
        return Math.round(recordModel.mThinFace * 100);
    }

    public void setFaceIntensity(float intensity) {
        recordModel.mThinFace = intensity / 100f;
    }

    public float getBodyIntensity() {
        return bodyIntensity;
    }

    public void setBodyIntensity(float intensity) {
        bodyIntensity = intensity;
    }

    public float getLegIntensity() {
        return legIntensity;
    }

    public void setLegIntensity(float intensity) {
        legIntensity = intensity;
    }
}
