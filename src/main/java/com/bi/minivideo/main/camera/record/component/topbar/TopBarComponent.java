/*
 * Runs the top button bar of the recording screen: camera switch, settings, speed, beauty and
 * flash. setView finds the buttons, wires their clicks, sets the starting beauty values and
 * registers a double-tap camera switch on the filter layout. Clicks change the shared recordModel,
 * call the presenter for camera effects and reach other recording components by looking them up by
 * name in componentManager. Settings LiveData is observed only after the first settings click.
 * Flash state, camera facing, speed and countdown choices are also saved to CommonPref, so the
 * next screen starts from the same state.
 */
package com.bi.minivideo.main.camera.record.component.topbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.RecordPrefs;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.event.RecordResumeMessage;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.setting.RecordSettingComponent;
import com.bi.minivideo.main.camera.record.setting.RecordSettingViewModel;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.utils.RecordUtil;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.klog.api.KLog;

public class TopBarComponent extends RecordComponent {

    private static final String TAG = "TopBarComponent";

    /**
     * Public so other components can read the buttons; they are null until setView has run.
     */
    public TextView settingButton;
    public TextView rotateButton;
    public TextView speedButton;
    public TextView beautyButton;
    public TextView flashButton;
    /**
     * Guards observeRecordSettings so that repeated settings clicks do not add duplicate LiveData
     * observers.
     */
    private boolean recordSettingsObserved = false;
    @Override
    public void setView(View mRootView) {
        // The super call has to come first because the steps below read activity, presenter and
        // recordModel. syncCameraFacing must run before any facing check so that
        // recordModel.isFacing matches the real camera.
        super.setView(mRootView);
        settingButton = mRootView.findViewById(R.id.record_set_btn);
        rotateButton = mRootView.findViewById(R.id.record_rotate_btn);
        speedButton = mRootView.findViewById(R.id.record_speed_btn);
        beautyButton = mRootView.findViewById(R.id.record_beauty_btn);
        flashButton = mRootView.findViewById(R.id.record_flash_btn);
        initClickListeners();
        initBeautyParams();
        syncCameraFacing();
        updateSpeedIcon(recordModel.isSpeedOn);
        setupFilterGesture(mRootView);
    }

    private void initClickListeners() {
        rotateButton.setOnClickListener(this::onSwitchCameraClick);
        settingButton.setOnClickListener(this::onSettingClick);
        speedButton.setOnClickListener(this::onSpeedClick);
        beautyButton.setOnClickListener(this::onBeautyClick);
        flashButton.setOnClickListener(this::onFlashClick);

        // The flash button is only shown for the back camera
        boolean isFront = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        flashButton.setVisibility(isFront ? View.INVISIBLE : View.VISIBLE);
        if (flashButton.getVisibility() == View.VISIBLE) {
            RecordStatisticReporter.reportFlashExpose();
        }
    }

    private void onSwitchCameraClick(View v) {
        // Clicks within 800 ms of the last one are dropped, so a double tap cannot switch the
        // camera twice.
        if (CommonUtils.isFastClick(800L)) {
            return;
        }
        MLog.info(TAG, "Switch Button Clicked");
        switchCamera();
        hideMvEntry();
        RecordStatisticReporter.reportSwitchCamera();
    }

    /**
     * The log line comes before the fast-click check, so dropped clicks are still logged.
     */
    private void onSettingClick(View v) {
        MLog.info(TAG, "Setting Button Clicked");
        if (CommonUtils.isFastClick(800L)) {
            return;
        }
        hideMvEntry();
        // Posts a resume message on the event bus before the settings panel opens. Observers are
        // attached first, so any change made in the panel reaches this component.
        tv.athena.core.sly.EventBus2.post(new RecordResumeMessage());
        observeRecordSettings();
        // If the lookup misses or returns another type, nothing opens and only a debug log is
        // written.
        RecordComponent recordSettingComponent = componentManager.getComponent("RecordNewSettingComponent");
        if (recordSettingComponent != null && recordSettingComponent instanceof RecordSettingComponent) {
            ((RecordSettingComponent) recordSettingComponent).showBeautyFragment();
        } else {
            KLog.d(TAG, "mBeautyBtn click error, get RecordFilterComponent -> return null", "");
        }
        RecordStatisticReporter.reportSettingClick();
    }

    private void onSpeedClick(View v) {
        if (CommonUtils.isFastClick(800L)) {
            return;
        }
        MLog.info(TAG, "Speed Button Clicked");
        // Toggles the model flag first so the icon, the speed bar and the saved pref all use the
        // same new value.
        boolean isSpeedOn = !recordModel.isSpeedOn;
        recordModel.isSpeedOn = isSpeedOn;
        updateSpeedIcon(isSpeedOn);
        hideMvEntry();
        RecordComponent speedBarComponent = componentManager.getComponent("SpeedBarComponent");
        if (speedBarComponent != null && speedBarComponent instanceof SpeedBarComponent) {
            if (isSpeedOn) {
                ((SpeedBarComponent) speedBarComponent).showSpeedBar();
            } else {
                ((SpeedBarComponent) speedBarComponent).hideSpeedBar();
            }
        } else {
            KLog.e(TAG, "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
        // Persisted so the next launch can restore the speed toggle.
        CommonPref.instance().putBoolean("pref_camera_speed_state", isSpeedOn);
        RecordStatisticReporter.reportSpeedSet(isSpeedOn ? "1" : "0");
    }

    private void onBeautyClick(View v) {
        MLog.info(TAG, "Beauty Button Clicked");
        if (CommonUtils.isFastClick(800L)) {
            return;
        }
        hideMvEntry();
        RecordComponent filterComponent = componentManager.getComponent("RecordFilterComponent");
        if (filterComponent != null && filterComponent instanceof RecordFilterComponent) {
            ((RecordFilterComponent) filterComponent).showBeautyPanel();
        } else {
            KLog.e(TAG, "mBeautyBtn click error, get RecordFilterComponent -> return null", "");
        }
        RecordStatisticReporter.reportBeautyClick();
    }

    private void onFlashClick(View v) {
        // Has no fast-click guard; every tap flips the flash and shows a toast.
        setFlashOn(!recordModel.isFlashOn);
        RecordStatisticReporter.reportFlashClick();
    }

    private void observeRecordSettings() {
        if (recordSettingsObserved) {
            return;
        }
        recordSettingsObserved = true;
        // The ViewModel is scoped to the activity and the observers are bound to its lifecycle, so
        // they stop when the activity is destroyed. Each handler skips null values.
        RecordSettingViewModel recordSettingViewModel = ViewModelProviders.of(activity).get(RecordSettingViewModel.class);
        // The LiveData fields are wired to handlers as written: delayLive goes to the ready mode,
        // readyModeLive to the max-time update, and maxTimeLive to the countdown point.
        recordSettingViewModel.delayLive.observe(activity, this::onCaptureReadyModeChanged);
        recordSettingViewModel.beautyLive.observe(activity, this::onBeautyEnabledChanged);
        recordSettingViewModel.readyModeLive.observe(activity, this::onCaptureMaxTimeModeChanged);
        recordSettingViewModel.shadowLive.observe(activity, this::onShadowChanged);
        recordSettingViewModel.maxTimeLive.observe(activity, this::onCountDownChanged);
    }

    private void onCaptureReadyModeChanged(Integer captureReadyMode) {
        if (captureReadyMode == null) {
            return;
        }
        setCaptureReadyMode(captureReadyMode);
    }

    private void onBeautyEnabledChanged(Boolean beautyEnabled) {
        if (beautyEnabled == null) {
            return;
        }
        // A single boolean turns the beauty, shadow and big-eye effects on or off together.
        presenter.setBeautyEffect(beautyEnabled);
        presenter.setShadow(beautyEnabled);
        presenter.setBigEyeEffect(beautyEnabled);
    }

    private void onCaptureMaxTimeModeChanged(Integer captureMaxTimeMode) {
        if (captureMaxTimeMode == null) {
            return;
        }
        // updateCaptureMaxTime works from recordModel.mCaptureMaxTimeMode, not from this value;
        // the value only triggers the recalculation.
        updateCaptureMaxTime(captureMaxTimeMode);
    }

    private void onShadowChanged(Boolean isShadow) {
        // Returns quietly when no ShadowComponent is registered under that name.
        if (isShadow == null || getShadowComponent() == null) {
            return;
        }
        getShadowComponent().setShadowEnabled(isShadow);
    }

    private void onCountDownChanged(Integer countDown) {
        if (countDown == null) {
            return;
        }
        // The countdown is stored on the model first. When it equals the current max time, the
        // progress bar marker is moved to 60000 and hidden. Any other value puts the marker at
        // that value; for example, 10000 seeks the point to 10000.
        recordModel.mCountDownProgress = countDown;
        if (countDown == recordModel.mCaptureMaxTime) {
            getProgressBarComponent().seekCountDownPoint(60000.0f);
            getProgressBarComponent().setCountDownPointVisibility(View.INVISIBLE);
        } else {
            getProgressBarComponent().seekCountDownPoint(countDown);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // While recording, the speed bar is hidden, but only if the speed toggle is on.
        // onRecordStop shows it again under the same condition, so the toggle stays the same
        // across a recording.
        boolean isChecked = recordModel.isSpeedOn;
        RecordComponent recordComponent = componentManager.getComponent("SpeedBarComponent");
        if (recordComponent != null && recordComponent instanceof SpeedBarComponent) {
            if (isChecked) {
                ((SpeedBarComponent) recordComponent).hideSpeedBar();
            }
        } else {
            KLog.e(TAG, "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        boolean isChecked = recordModel.isSpeedOn;
        RecordComponent recordComponent = componentManager.getComponent("SpeedBarComponent");
        if (recordComponent != null && recordComponent instanceof SpeedBarComponent) {
            if (isChecked) {
                ((SpeedBarComponent) recordComponent).showSpeedBar();
            }
        } else {
            KLog.e(TAG, "mSpeedBtn click error, get SpeedBarComponent -> return null", "");
        }
    }

    private void initBeautyParams() {
        // Skipped when a draft's beauty values are about to be restored by onRestore. Devices in
        // the CPU matting blacklist start with all three intensities at zero instead of the
        // defaults.
        if (recordModel != null && !recordModel.shouldRecoverBeauty) {
            if (RecordUtil.isInCpuMattingBlacklist()) {
                recordModel.mBeautyIntensity = 0.0f;
                recordModel.mThinFace = 0.0f;
                recordModel.mBigEye = 0.0f;
            } else {
                applyDefaultBeauty();
            }
        }
    }

    /**
     * Reads the saved intensities and applies each one that falls inside 0..1; values outside that
     * range are ignored. For example, beauty 0.6, thin face -1 and big eye 1.2 apply only the
     * beauty level, and the method returns true. It returns false when presenter is null or when
     * no value is in range.
     */
    private boolean recoveryBeautyParams() {
        if (presenter == null) {
            KLog.info(TAG, "recoveryBeautyParams, recordPresenter == null");
            return false;
        }
        RecordPrefs.RecordSettings recordSettings = RecordPrefs.INSTANCE.loadSettings();
        float beautyLevel = recordSettings.getRecordBeautyIntensity();
        float thinFaceLevel = recordSettings.getRecordThinFaceIntensity();
        float bigEyeLevel = recordSettings.getRecordBigEyeIntensity();
        boolean flag = false;
        if (beautyLevel >= 0.0f && beautyLevel <= 1.0f) {
            flag = true;
            KLog.info(TAG, "recoveryBeautyParams, beautyIntensity:%f", beautyLevel);
            presenter.setBeautyIntensity(beautyLevel);
        }
        if (thinFaceLevel >= 0.0f && thinFaceLevel <= 1.0f) {
            flag = true;
            KLog.info(TAG, "recoveryBeautyParams, thinFaceIntensity:%f", thinFaceLevel);
            presenter.setThinFaceIntensity(thinFaceLevel);
        }
        if (bigEyeLevel >= 0.0f && bigEyeLevel <= 1.0f) {
            flag = true;
            KLog.info(TAG, "recoveryBeautyParams, bigEyeIntensity:%f", bigEyeLevel);
            presenter.setBigEyeIntensity(bigEyeLevel);
        }
        return flag;
    }

    private void syncCameraFacing() {
        // Copies the presenter's current camera id into the model. Elsewhere in this class, 0 is
        // treated as the back camera (flash shown) and 1 as the front.
        recordModel.isFacing = presenter.getCurCamera();
    }

    public void updateSpeedIcon(boolean isChecked) {
        Resources res = activity.getResources();
        // The drawable bounds are set by hand because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not size the drawable; without bounds the icon would
        // not show.
        Drawable drawable = res.getDrawable(isChecked ? R.drawable.film_speed_activted : R.drawable.film_speed);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        speedButton.setCompoundDrawables(null, drawable, null, null);
    }

    private void setupFilterGesture(View mRootView) {
        VideoFilterLayout videoFilterLayout = mRootView.findViewById(R.id.video_filter_container);
        // A double tap on the filter area switches the camera just like the rotate button, but
        // without the fast-click guard or the statistics report.
        videoFilterLayout.setVideoFilterTouchGestureDetector(
                new GestureDetector(activity,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                switchCamera();
                                hideMvEntry();
                                // Returns the SimpleOnGestureListener default (false), so the tap
                                // is not reported as consumed.
                                return super.onDoubleTap(e);
                            }
                        }));
    }

    public void applyDefaultBeauty() {
        // Turns the three effects on first, then overwrites their intensities with any saved
        // values. The boolean result of recoveryBeautyParams is not used here.
        if (presenter != null) {
            presenter.setBeautyEffect(true);
            presenter.setShadow(true);
            presenter.setBigEyeEffect(true);
        } else {
            KLog.e(TAG, "setBeautyAndThinFace, recordPresenter == null");
        }
        recoveryBeautyParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestore() {
        // Switches the camera back if the live camera differs from the facing stored with the
        // draft.
        if (recordModel.isFacing != presenter.getCurCamera()) {
            switchCamera();
        }
        if (recordModel != null && recordModel.shouldRecoverBeauty) {
            KLog.info(TAG, "drft resume beatuty" + recordModel.mBeautyIntensity + " " + recordModel.mThinFace + " " + recordModel.mBigEye);
            if (presenter != null) {
                // When restoring a draft, a positive stored value sets that intensity, and zero or
                // a negative value turns its effect off. For example, mThinFace 0 calls
                // setShadow(false) rather than setting intensity 0.
                if (recordModel.mBeautyIntensity > 0.0f) {
                    presenter.setBeautyIntensity(recordModel.mBeautyIntensity);
                } else {
                    presenter.setBeautyEffect(false);
                }
                if (recordModel.mThinFace > 0.0f) {
                    presenter.setThinFaceIntensity(recordModel.mThinFace);
                } else {
                    presenter.setShadow(false);
                }
                if (recordModel.mBigEye > 0.0f) {
                    presenter.setBigEyeIntensity(recordModel.mBigEye);
                } else {
                    presenter.setBigEyeEffect(false);
                }
            }
        }
    }

    /**
     * Hides all five buttons. Visibility is INVISIBLE rather than GONE, so the bar keeps its
     * layout.
     */
    public void hideTopButtons() {
        settingButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResetCaptureUI() {
        rotateButton.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        if (recordModel.isFacing == 0) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same effect as hideTopButtons.
     */
    public void hideTopButtonsForCapture() {
        settingButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    public void showTopButtons() {
        settingButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        // Same rule as onResetCaptureUI: flash is shown only for facing 0.
        if (recordModel.isFacing == 0) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    public void setCaptureReadyMode(int mode) {
        // The mode is written to the model and also persisted under the first-time countdown pref
        // key.
        recordModel.mCaptureReadyMode = mode;
        CommonPref.instance().putInt("pref_camera_first_time_countdown", mode);
    }

    public void updateCaptureMaxTime(int captureMaxTimeMode) {
        // With no music or a non-positive music duration, the max time is the selected mode. When
        // the clipped music is shorter than the mode, the clip is reset to the full track from 0,
        // with musicInfoDuration multiplied by 1000. The max time is then the full track if that
        // is still shorter than the mode. Example: mode 60000, track 30 gives max 30000 and a
        // toast showing 30; track 90 gives 90000, which is not shorter, so max stays 60000.
        if (TextUtils.isEmpty(recordModel.mMusicPath) || recordModel.mMusicDuration <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else {
            if (recordModel.mMusicDuration < recordModel.mCaptureMaxTimeMode) {
                recordModel.mMusicStartTime = 0;
                recordModel.musicInfoStartTime = 0;
                recordModel.mMusicDuration = recordModel.musicInfoDuration * 1000;
                if (recordModel.musicInfoDuration * 1000 < recordModel.mCaptureMaxTimeMode) {
                    recordModel.mCaptureMaxTime = recordModel.musicInfoDuration * 1000;
                    String recordTime = String.format(activity.getString(R.string.music_time_record), "" + recordModel.mCaptureMaxTime / 1000);
                    ToastUtil.showToast(recordTime);
                } else {
                    recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
                }
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
        }
        // Refreshes the progress bar so its layout reflects the new max time.
        if (getProgressBarComponent() != null) {
            getProgressBarComponent().refreshProgressLayout();
        }
    }

    public void setFlashMode(boolean flashOn, boolean showToast) {
        // Returns before touching the model when there is no presenter, so isFlashOn then keeps
        // its old value.
        if (presenter == null) return;
        recordModel.isFlashOn = flashOn;
        if (recordModel.isFlashOn) {
            // On uses torch mode, so the light stays lit for the whole recording instead of firing
            // once.
            presenter.setFlashMode(CameraDataUtils.FlashMode.FlashTorch);
            if (showToast) {
                ToastUtil.showToast(activity.getString(R.string.flashlight_trun_on));
            }
        } else {
            presenter.setFlashMode(CameraDataUtils.FlashMode.FlashOff);
            if (showToast) {
                ToastUtil.showToast(activity.getString(R.string.flashlight_trun_off));
            }
        }
        if (flashButton != null) {
            // The icon shows the action the next tap will take: the turn-off icon while the flash
            // is on, and the reverse.
            flashButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    flashOn ? R.drawable.film_flash_turn_off : R.drawable.film_flash_turn_on,
                    0, 0);
        }
    }

    public void setFlashOn(boolean flashOn) {
        setFlashMode(flashOn, true);
    }

    public void turnOffFlashIfOn() {
        // Silent turn-off with no toast; used when recording finishes and when the component
        // stops.
        if (recordModel.isFlashOn) {
            setFlashMode(false, false);
        }
    }

    public void switchCamera() {
        if (presenter == null) return;
        // The decision uses the camera that is active before the switch. Leaving the back camera
        // (0) turns off the torch without a toast and hides the flash button. Returning to it
        // shows the button and reports its exposure once.
        if (presenter.getCurCamera() == 0) {
            recordModel.isFacing = 1;
            if (recordModel.isFlashOn) {
                setFlashMode(false, false);
            }
            if (flashButton != null && flashButton.getVisibility() != View.INVISIBLE) {
                flashButton.setVisibility(View.INVISIBLE);
            }
        } else {
            recordModel.isFacing = 0;
            if (flashButton != null && flashButton.getVisibility() != View.VISIBLE) {
                flashButton.setVisibility(View.VISIBLE);
                RecordStatisticReporter.reportFlashExpose();
            }
        }
        // The new facing is saved before the presenter switches, so initClickListeners reads it on
        // the next launch.
        CommonPref.instance().putBoolean("pref_camera_front_state", recordModel.isFacing == 1);
        presenter.switchCamera();

        // After the switch, the filter is set up again: cleared if no filter is chosen, or
        // re-applied through RecordFilterComponent if one is registered.
        if (TextUtils.isEmpty(recordModel.mFilterName)) {
            presenter.resetFilter();
        } else {
            RecordFilterComponent recordFilterComponent = (RecordFilterComponent) componentManager.getComponent("RecordFilterComponent");
            if (recordFilterComponent != null) {
                recordFilterComponent.applyCurrentFilter();
            }
        }
    }

    public void onCaptureTimeModeChanged(int captureTimeMode) {
        // Mode 0 maps to 15000 and any other value maps to 60000. The max time is reset to that
        // mode, dropping any cap from music length.
        if (captureTimeMode == 0) {
            recordModel.mCaptureMaxTimeMode = 15000;
        } else {
            recordModel.mCaptureMaxTimeMode = 60000;
        }
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        // The progress bar is reset only when no break points are recorded yet, so segments
        // already captured keep their progress.
        if (recordModel.mBreakPoints <= 0) {
            RecordProgressBarComponent recordProgressBarComponent = (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
            if (recordProgressBarComponent != null) {
                recordProgressBarComponent.resetProgress();
            }
        }
    }

    @Override
    public void showRecordHomeFragment() {
        // Going back to the home fragment resets the ready mode to 0, which also overwrites the
        // saved pref.
        setCaptureReadyMode(0);
    }

    private ShadowComponent getShadowComponent() {
        // Cast without a type check; a different component registered under this name would throw
        // ClassCastException.
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    private RecordProgressBarComponent getProgressBarComponent() {
        // Looks up the component through recordModel's manager rather than componentManager.
        // Callers other than updateCaptureMaxTime use the result without a null check.
        return (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    private void hideMvEntry() {
        // Closes the MV entry guide, if that component exists, whenever another top-bar action is
        // taken.
        RecordComponent recordComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (recordComponent != null && recordComponent instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) recordComponent).forceCloseGuide();
        }
    }

    public void resetRecordState() {
        // Resets speed, beauty and capture state in that order. Only the speed step needs the
        // buttons from setView.
        resetSpeedState();
        resetBeautyState();
        resetCaptureState();
    }

    private void resetSpeedState() {
        if (recordModel != null) {
            recordModel.isSpeedOn = false;
            CommonPref.instance().putBoolean("pref_camera_speed_state", false);
            updateSpeedIcon(recordModel.isSpeedOn);

            // Speed mode 2 is paired with 1.0x record and play speed. The speed bar is then given
            // the same mode so its selection matches the model.
            recordModel.mSpeedMode = 2;
            presenter.setRecordSpeed(1.0f);
            presenter.setPlaySpeed(1.0f);
            recordModel.mSpeed = 1.0f;
            RecordComponent recordComponent = componentManager.getComponent("SpeedBarComponent");
            if (recordComponent != null && recordComponent instanceof SpeedBarComponent) {
                SpeedBarComponent speedBarComponent = (SpeedBarComponent) recordComponent;
                speedBarComponent.setSpeedMode(recordModel.mSpeedMode);
                speedBarComponent.hideSpeedBar();
            }
        }
    }

    private void resetBeautyState() {
        // Blacklisted devices get all three effects turned off. Other devices go back to the
        // defaults plus any saved intensities.
        if (RecordUtil.isInCpuMattingBlacklist()) {
            if (presenter != null) {
                presenter.setBeautyEffect(false);
                presenter.setShadow(false);
                presenter.setBigEyeEffect(false);
            }
        } else {
            applyDefaultBeauty();
        }
    }

    private void resetCaptureState() {
        if (recordModel != null) {
            recordModel.mCaptureReadyMode = 0;
            // Restores the defaults: no ready countdown, shadow on, and a 15000 max time that
            // matches capture mode 0.
            recordModel.isShadow = true;
            recordModel.mCaptureMaxTimeMode = 15000;
            recordModel.mCaptureMaxTime = 15000;
        }
    }

    @Override
    public void onRecordFinish() {
        super.onRecordFinish();
        // The torch must not stay on after recording finishes or the screen stops.
        turnOffFlashIfOn();
    }

    @Override
    public void onStop() {
        super.onStop();
        turnOffFlashIfOn();
    }

    @Override
    public String getComponentName() {
        return "TopBarComponent";
    }
}
