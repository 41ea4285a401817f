package com.duowan.minivideo.main.camera.record.component.setting;

import android.view.View;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The settings column of the record screen: switch camera, and the flash (back camera only). The
 * facing is kept in the preferences the screen starts with.
 */
public class RecordSettingComponent extends RecordComponent {
    private View settingArea;
    private View flashButton;
    private boolean front;

    @Override
    public String getComponentName() {
        return "RecordSettingComponent";
    }

    @Override
    protected void initView(View root) {
        settingArea = root.findViewById(R.id.record_setting_area);
        flashButton = root.findViewById(R.id.record_flash_btn);
        front = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        root.findViewById(R.id.record_rotate_btn).setOnClickListener(v -> switchCamera());
        flashButton.setOnClickListener(v -> toggleFlash());
        flashButton.setEnabled(!front);
    }

    @Override
    protected View getContentView() {
        return settingArea;
    }

    private void switchCamera() {
        if (!recordModel.mHasStopped) {
            return;
        }
        presenter.switchCamera();
        front = !front;
        CommonPref.instance().putBoolean("pref_camera_front_state", front);
        recordModel.mFilterName = front ? VideoRecordConstants.filterFront : VideoRecordConstants.filterBack;
        if (front && recordModel.isFlashOn) {
            toggleFlash();
        }
        flashButton.setEnabled(!front);
    }

    private void toggleFlash() {
        recordModel.isFlashOn = !recordModel.isFlashOn;
        presenter.setFlashOn(recordModel.isFlashOn);
        flashButton.setSelected(recordModel.isFlashOn);
    }

    @Override
    public void onPause() {
        flashButton.setSelected(false);
    }

    @Override
    public void onRecordStart() {
        settingArea.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordStop() {
        settingArea.setVisibility(View.VISIBLE);
    }
}
