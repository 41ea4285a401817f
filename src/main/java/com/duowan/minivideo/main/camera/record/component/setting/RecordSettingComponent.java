/*
 * Connects the settings column's buttons to the presenter and the shared record model. The front
 * flag is read from the preferences at init (true when absent) and written back on each camera
 * switch. The flash button is enabled only while that flag is false. Camera switches and the
 * countdown panel are refused while a segment records, that is, while mHasStopped is false.
 * Recording start hides the column and recording stop shows it again.
 */
package com.duowan.minivideo.main.camera.record.component.setting;

import android.view.View;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.record.beauty.BeautyFaceComponent;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;
import com.duowan.minivideo.main.camera.record.countdown.CountDownComponent;
import com.duowan.minivideo.main.camera.record.params.BeautyParams;
import com.duowan.minivideo.main.camera.record.setting.MusicPlayer;

/**
 * The settings column of the record screen: switch camera, the flash (back camera only), the
 * beauty panel and the settings (countdown) panel. The facing is kept in the preferences the
 * screen starts with.
 */
public class RecordSettingComponent extends RecordComponent {
    private View settingArea;
    private View flashButton;
    private boolean front;
    private BeautyParams beautyParams;
    private BeautyFaceComponent beautyPanel;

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
        beautyParams = new BeautyParams(recordModel);
        root.findViewById(R.id.record_beauty_btn).setOnClickListener(v -> showBeautyPanel());
        root.findViewById(R.id.record_set_btn).setOnClickListener(v -> showCountDownPanel());
    }

    private void showBeautyPanel() {
        // The beauty panel is built once and reused, so it keeps the same params object across
        // showings. The isAdded check keeps a second tap from adding the same fragment again.
        if (beautyPanel == null) {
            beautyPanel = new BeautyFaceComponent().setBeautyParams(beautyParams);
        }
        if (!beautyPanel.isAdded()) {
            beautyPanel.show(activity.getSupportFragmentManager(), "BeautyFaceComponent");
        }
    }

    private void showCountDownPanel() {
        // countDownShowing is static and is set before show(), so a second tap that comes before
        // the panel appears returns here.
        if (!recordModel.mHasStopped || CountDownComponent.countDownShowing) {
            return;
        }
        CountDownComponent countDown = new CountDownComponent().setRecordModel(recordModel)
                .setDelayListener(seconds -> recordModel.mCaptureReadyMode = seconds);
        countDown.musicPlayer = new MusicPlayer(recordModel.mMusicPath);
        CountDownComponent.countDownShowing = true;
        countDown.show(activity.getSupportFragmentManager(), "CountDownComponent");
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
        // Each facing has its own filter name, chosen again on every switch.
        recordModel.mFilterName = front ? VideoRecordConstants.filterFront : VideoRecordConstants.filterBack;
        // Turning to the front camera with the flash on goes through toggleFlash. This way the
        // model flag, the presenter and the button's selected state all read off before the button
        // is disabled.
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
        // Only the button's selected look is cleared here; isFlashOn in the model is not touched.
        flashButton.setSelected(false);
    }

    @Override
    public void onRecordStart() {
        // INVISIBLE keeps the column's layout space, so nearby views do not shift while recording.
        settingArea.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordStop() {
        settingArea.setVisibility(View.VISIBLE);
    }
}
