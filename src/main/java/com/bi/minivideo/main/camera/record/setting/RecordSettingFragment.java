/*
 * Shows the recording settings panel: radio groups for countdown delay, beauty, shadow and the
 * 15s/60s duration mode, plus a seek bar on which the user drags a thumb to pick an auto-pause
 * point. Each user choice goes into the activity-scoped RecordSettingViewModel. Changes to its
 * RecordModel come back through onRecordModelChanged, which re-checks the groups. On the seek bar,
 * secondary progress is the recorded duration and acts as a floor for the primary progress, which
 * is the pause point. A needle image marks the floor and a thumb image marks the pause point.
 * initListener relies on the views and view model that initView assigns.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.ILoadingView;
import com.ai.fly.base.LifecycleBaseFragment;
import com.ai.fly.base.widget.ActivityLoadingView;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.dralavo.log.TaggedLogger;
import com.yy.mobile.config.BasicConfig;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.sly.EventBus2;

/**
 * @Description 拍摄视频，倒计时，美颜,阴影效果,时间模式设置
 */
public class RecordSettingFragment extends LifecycleBaseFragment {

    /** Set while an effect fixes the record duration: the duration setting can't be changed then. */
    public static boolean durationLocked;
    private static final String TAG = "RecordNewSettingFragment";

    private LinearLayout settingContainer;
    private ImageView settingIcon;

    private RadioGroup rgDelay;
    private RadioGroup rgBeauty;
    private RadioGroup rgShadow;
    private RadioGroup rgRecordTime;
    private RadioButton recordMode15;
    private RadioButton recordMode60;
    private View recordTimeModeLayout;
    private View divider3;

    /**
     * Obtained from ViewModelProviders.of(getActivity()), so every fragment or activity asking
     * that activity for this class shares the instance; the listeners below dereference it without
     * a null check.
     */
    private RecordSettingViewModel recordSettingViewModel;

    /**
     * Last countdown chosen, in seconds: 0, 3 or 6.
     */
    private int mDelay = 0;

    private View topMask;
    private TextView maxTimeTv;
    private TextView processTimeTv;

    private TextView updateTimeTv;
    private TextView recodeSettingHint;

    /**
     * Values are milliseconds: max is the duration mode (15000 or 60000), secondary progress is
     * the recorded duration, and primary progress is the chosen pause point.
     */
    private SeekBar sbRecordProgress;
    /**
     * Marks the secondary progress; its label is updateTimeTv.
     */
    private ImageView ivTimeNeedle;
    /**
     * Marks the primary progress; its label is processTimeTv.
     */
    private ImageView ivThumb;
    /**
     * The touch handlers for the 15s and 60s buttons read this flag, not durationLocked; while it
     * is true, touches on them are swallowed and a toast is shown.
     */
    public static boolean mIsDurationLocked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.record_new_setting_menu;
    }

    @NotNull
    @Override
    protected ILoadingView createLoadingView() {
        return new ActivityLoadingView(getActivity());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            // Without an activity the field stays null.
            recordSettingViewModel = ViewModelProviders.of(getActivity()).get(RecordSettingViewModel.class);
        }


        rgDelay = (RadioGroup) findView(R.id.rgDelayInterval);
        rgBeauty = (RadioGroup) findView(R.id.rgBeautyInterval);
        rgShadow = (RadioGroup) findView(R.id.rgShadowInterval);
        rgRecordTime = (RadioGroup) findView(R.id.rgRecordMaxTimeInternal);
        recordMode15 = (RadioButton) findView(R.id.record_time_mode_15);
        recordMode60 = (RadioButton) findView(R.id.record_time_mode_60);
        recordTimeModeLayout = findView(R.id.record_time_mode);
        divider3 = findView(R.id.line3);
        settingContainer = (LinearLayout) findView(R.id.setting_container);
        settingIcon = (ImageView) findView(R.id.setting);
        recodeSettingHint = (TextView) findView(R.id.text_hint);
        sbRecordProgress = (SeekBar) findView(R.id.sbRecordProgress);
        rgDelay = (RadioGroup) findView(R.id.rgDelayInterval);
        ivTimeNeedle = (ImageView) findView(R.id.ivTimeNeedle);
        ivThumb = (ImageView) findView(R.id.ivThumb);
        processTimeTv = (TextView) findView(R.id.auto_pause_time);
        updateTimeTv = (TextView) findView(R.id.progress_time);
        maxTimeTv = (TextView) findView(R.id.max_time);
        topMask = findView(R.id.top_transparent_mask);
    }

    @Override
    protected void initListener() {
        // A no-op listener makes the root clickable, so taps on empty parts of the panel are
        // consumed here instead of reaching views underneath.
        getRootView().setOnClickListener(RecordSettingFragment::ignoreClick);
        recordSettingViewModel.recordModelLive.observe(this, this::onRecordModelChanged);
        topMask.setOnClickListener(this::onTopMaskClick);
        rgDelay.setOnCheckedChangeListener(this::onDelayGroupChecked);
        rgBeauty.setOnCheckedChangeListener(this::onBeautyGroupChecked);
        rgShadow.setOnCheckedChangeListener(this::onShadowOptionChecked);
        rgRecordTime.setOnCheckedChangeListener(this::onRecordTimeGroupChecked);
        // A touch listener runs before the RadioButton's own handling; returning true there stops
        // the check change, which is how the duration buttons are locked.
        recordMode15.setOnTouchListener(this::onTime15Touch);
        recordMode60.setOnTouchListener(this::onTime60Touch);

        sbRecordProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamp first, so the thumb is never placed before the recorded part.
                syncNeedleWithProgress();

                updateProgressPosition(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncNeedleWithProgress();
                TaggedLogger.info(TAG, "onStartTrackingTouch");
                updateProgressPosition(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                syncNeedleWithProgress();

                int max = seekBar.getProgress();
                if ((max - 4000) < seekBar.getSecondaryProgress()) {
                    int mini = seekBar.getSecondaryProgress();
                    max = seekBar.getProgress();
                    int before = seekBar.getSecondaryProgress();
                }
                TaggedLogger.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");

                // A final value from a panel that was hidden or detached in the meantime is
                // dropped.
                if (!isAdded() || isHidden()) {
                    return;
                }
                // Publishes the pause point in milliseconds, for example 7500 for 7.5 s.
                recordSettingViewModel.setMaxTime(sbRecordProgress.getProgress());
            }
        });

    }

    private static void ignoreClick(View v) {
    }

    private static void ignoreCheck(RadioGroup rg, int id) {
    }

    /**
     * Re-syncs the controls each time the observed RecordModel is set. Only the shadow group is
     * muted during the sync. rgBeauty.check and rgDelay.check still fire their listeners when the
     * checked button changes, and those listeners write back to the view model and report
     * statistics.
     */
    private void onRecordModelChanged(RecordModel model) {
        if (model == null) {
            return;
        }
        // Uses mCaptureMaxTime, while refreshProgress later sets max from mCaptureMaxTimeMode.
        sbRecordProgress.setMax(recordSettingViewModel.getRecordModel().mCaptureMaxTime);
        syncBeautyChecked(recordSettingViewModel.getRecordModel().mBeautyIntensity,
                recordSettingViewModel.getRecordModel().mThinFace,
                recordSettingViewModel.getRecordModel().mBigEye);
        // mute the shadow listener while the group is synced from the model
        rgShadow.setOnCheckedChangeListener(RecordSettingFragment::ignoreCheck);
        syncShadowChecked(recordSettingViewModel.getRecordModel().isShadow);
        // Restores a listener that, like the one set in initListener, forwards to
        // onShadowSelected.
        rgShadow.setOnCheckedChangeListener(this::onShadowGroupChecked);
        // If the mode button is not yet checked, setChecked fires rgRecordTime's listener, which
        // calls setMaxTimeMode and posts the model again, so this method runs a second time. On
        // that pass the button is already checked, setChecked changes nothing and no further event
        // fires.
        updateMaxTimeUi(recordSettingViewModel.getRecordModel().mCaptureMaxTimeMode);
        syncDelayChecked(recordSettingViewModel.getRecordModel().mCaptureReadyMode);
    }

    private void onShadowGroupChecked(RadioGroup rg, int id) {
        onShadowSelected(id);
    }

    private void onTopMaskClick(View v) {
        // Tells observers the transparent area above the panel was tapped.
        recordSettingViewModel.maskClickLive.setValue(true);
    }

    private void onDelayGroupChecked(RadioGroup rg, int id) {
        onDelaySelected(id);
    }

    private void onBeautyGroupChecked(RadioGroup rg, int id) {
        onBeautySelected(id);
    }

    private void onShadowOptionChecked(RadioGroup rg, int id) {
        onShadowSelected(id);
    }

    private void onRecordTimeGroupChecked(RadioGroup rg, int id) {
        onRecordTimeSelected(id);
    }

    /**
     * Returning true consumes the touch, so the 15s button can't be checked. It is blocked while
     * anything is recorded (duration or break points above zero) or while mIsDurationLocked is
     * set. The toast appears only on ACTION_UP, so one tap shows it once. With no model yet the
     * touch passes through.
     */
    private boolean onTime15Touch(View v, MotionEvent event) {
        if (recordSettingViewModel.getRecordModel() == null) {
            return false;
        }
        if (recordSettingViewModel.getRecordModel().mCaptureDuration > 0L
                || recordSettingViewModel.getRecordModel().mBreakPoints > 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance().getAppContext().getString(R.string.please_discard_the_recorded_video_before_switching_duration));
            }
            return true;
        }

        if (mIsDurationLocked) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance().getAppContext().getString(R.string.duration_can_not_be_customized_with_this_sticker_game));
            }
            return true;
        }
        return false;
    }

    /**
     * Same rules as onTime15Touch, applied to the 60s button.
     */
    private boolean onTime60Touch(View v, MotionEvent event) {
        if (recordSettingViewModel.getRecordModel() == null) {
            return false;
        }
        if (recordSettingViewModel.getRecordModel().mCaptureDuration > 0L
                || recordSettingViewModel.getRecordModel().mBreakPoints > 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance().getAppContext().getString(R.string.please_discard_the_recorded_video_before_switching_duration));
            }
            return true;
        }

        if (mIsDurationLocked) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance().getAppContext().getString(R.string.duration_can_not_be_customized_with_this_sticker_game));
            }
            return true;
        }
        return false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first display runs the same setup as a later un-hide.
        onFragmentShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only becoming visible needs a refresh; hiding does nothing here.
            onFragmentShow();
        }
    }

    /**
     * Registers with EventBus2, re-binds the thumb's touch listener, re-enables the bar and thumb,
     * and schedules a full refresh from the model.
     */
    protected void onFragmentShow() {
        EventBus2.SlyBus.register(this);

        bindThumbTouch();
        syncNeedleWithProgress();

        sbRecordProgress.setEnabled(true);
        sbRecordProgress.setClickable(true);
        ivTimeNeedle.setVisibility(View.VISIBLE);
        ivThumb.setEnabled(true);
        ivThumb.setClickable(true);
        sbRecordProgress.setAlpha(1);
        // Posted so that refreshProgress runs once the seek bar has been laid out, because the
        // positioning math reads the progress drawable's bounds width and the views' widths.
        sbRecordProgress.post(this::refreshAfterLayout);

    }


    private void refreshAfterLayout() {
        refreshProgress();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.SlyBus.unregister(this);
    }


    /**
     * Any value other than 6 or 3 selects the zero-second button.
     */
    private void syncDelayChecked(int i) {
        if (i == 6) {
            rgDelay.check(R.id.rbDelaySixSecond);
        } else if (i == 3) {
            rgDelay.check(R.id.rbDelayThreeSecond);
        } else {
            rgDelay.check(R.id.rbDelayZeroSecond);
        }
    }

    private void syncBeautyChecked(float mBeautyIntensity, float mThinFace, float mBigEye) {
        // Beauty counts as on when any one of the three intensities is above zero; all three at
        // zero or below counts as off.
        if (mBeautyIntensity > 0f || mThinFace > 0f || mBigEye > 0f) {
            rgBeauty.check(R.id.rbBeautyOn);
        } else {
            rgBeauty.check(R.id.rbBeautyOff);
        }
    }

    private void syncShadowChecked(boolean isShadow) {
        if (isShadow) {
            rgShadow.check(R.id.rbShadowOn);
        } else {
            rgShadow.check(R.id.rbShadowOff);
        }
    }


    /**
     * Only 15000 and 60000 change the checked button and the label; any other value leaves both as
     * they were.
     */
    private void updateMaxTimeUi(int maxTimeMode) {
        rgRecordTime.setVisibility(View.VISIBLE);
        recordMode15.setVisibility(View.VISIBLE);
        recordMode60.setVisibility(View.VISIBLE);
        recordTimeModeLayout.setVisibility(View.VISIBLE);

        if (maxTimeMode == 15000) {
            recordMode15.setChecked(true);
            maxTimeTv.setText("15s");
        } else if (maxTimeMode == 60000) {
            recordMode60.setChecked(true);
            maxTimeTv.setText("60s");
        }
    }

    private void bindThumbTouch() {
        ivThumb.setOnTouchListener(this::onThumbTouch);
    }

    /**
     * On ACTION_MOVE, the raw screen x minus 32dp is divided by the bar width and scaled to max.
     * Example: bar width 1000px, max 15000, finger 500px past the 32dp offset gives 0.5 × 15000 =
     * 7500. SeekBar clamps out-of-range values to 0..max, and the sync then raises the result to
     * the secondary progress.
     */
    private boolean onThumbTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float min = (event.getRawX() - ScreenUtils.getInstance().dip2px(32)) / sbRecordProgress.getWidth();
            float max = sbRecordProgress.getMax();
            float progress = max * min;
            sbRecordProgress.setProgress((int) progress);
            syncNeedleWithProgress();
            updateProgressPosition(sbRecordProgress.getProgress(), sbRecordProgress.getSecondaryProgress());
            TaggedLogger.info(TAG, "ivThumb onTouch ");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            syncNeedleWithProgress();


            int max = sbRecordProgress.getProgress();
            if ((max - 4000) < sbRecordProgress.getSecondaryProgress()) {
                int mini = sbRecordProgress.getSecondaryProgress();
                max = sbRecordProgress.getProgress();
                int before = sbRecordProgress.getSecondaryProgress();
            }
            TaggedLogger.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");

            if (!isAdded() || isHidden()) {
                return false;
            }
            recordSettingViewModel.setMaxTime(sbRecordProgress.getProgress());
        }
        // Returning false lets ImageView's own handling run; since onFragmentShow makes ivThumb
        // clickable, that handling consumes ACTION_DOWN, which keeps MOVE and UP events coming
        // here.
        return false;
    }

    private void onDelaySelected(int id) {
        // Statistic codes are "2" for 6 s, "1" for 3 s and "0" otherwise, so any unknown id counts
        // as no delay.
        if (id == R.id.rbDelaySixSecond) {
            mDelay = 6;
            RecordStatisticReporter.reportCountDownSet("2");
        } else if (id == R.id.rbDelayThreeSecond) {
            mDelay = 3;
            RecordStatisticReporter.reportCountDownSet("1");
        } else {
            mDelay = 0;
            RecordStatisticReporter.reportCountDownSet("0");
        }
        recordSettingViewModel.setDelaySeconds(mDelay);
    }

    private void onBeautySelected(int id) {
        boolean won = true;
        // Any id other than rbBeautyOff, including -1 after a clearCheck, counts as on.
        if (id == R.id.rbBeautyOff) {
            won = false;
            RecordStatisticReporter.reportBeautySet("0");
        } else {
            RecordStatisticReporter.reportBeautySet("1");
        }
        recordSettingViewModel.setBeautyEnabled(won);
    }

    private void onShadowSelected(int id) {
        // Any id other than rbShadowOn, including -1, means off.
        boolean on = id == R.id.rbShadowOn;
        recordSettingViewModel.setShadowEnabled(on);
    }

    private void onRecordTimeSelected(int id) {
        // An id matching neither button still sends 15000 but leaves the label unchanged.
        int max = 15000;
        if (id == R.id.record_time_mode_15) {
            maxTimeTv.setText("15s");

        } else if (id == R.id.record_time_mode_60) {
            max = 60000;
            maxTimeTv.setText("60s");
        }
        // refreshProgress reads the model's mCaptureMaxTimeMode, which setMaxTimeMode changes, so
        // it runs after this call.
        recordSettingViewModel.setMaxTimeMode(max);
        refreshProgress();
        // The ready mode gets the same millisecond value, 15000 or 60000.
        recordSettingViewModel.setReadyMode(max);

    }

    /**
     * 强制同步时间针的move的位置为拖动条上第二进度条的位置.
     */
    private void syncNeedleWithProgress() {
        // A pause point below the recorded duration is raised to it. That setProgress fires
        // onProgressChanged, which calls this method again; the second pass finds progress equal
        // to secondary and goes straight to moving the needle.
        if (sbRecordProgress.getProgress() < sbRecordProgress.getSecondaryProgress()) {
            TaggedLogger.info(TAG, "trackLogic" + sbRecordProgress.getSecondaryProgress());
            sbRecordProgress.setProgress(sbRecordProgress.getSecondaryProgress());
        }
        moveNeedleTo(sbRecordProgress.getSecondaryProgress());
    }

    /**
     * 计算时间针的位置.
     *
     */
    private void moveNeedleTo(int progress) {
        // The position is paddingLeft minus half the needle width (integer division) plus progress
        // / max times the drawable width. Example: padding 20, needle 10, max 15000, progress
        // 6000, width 800 gives 20 − 5 + 320 = 335.
        int paddingLeft = sbRecordProgress.getPaddingLeft();
        float percent = (float) progress / (float) sbRecordProgress.getMax();
        float currentLeftProgress = (percent * sbRecordProgress.getProgressDrawable().getBounds().width());
        float pos = (paddingLeft - ivTimeNeedle.getWidth() / 2 + currentLeftProgress);
        ivTimeNeedle.setTranslationX(pos);
        updateTimeTv.setTranslationX(pos);

        // The label always shows the secondary progress, whatever progress was passed in,
        // truncated to whole seconds: 6999 ms shows "6s".
        int timeInSecond = (sbRecordProgress.getSecondaryProgress() / 1000);
        updateTimeTv.setText(timeInSecond + "s");
    }

    /**
     * 拖动和计算时， 更新Duration position.
     */
    public void updateProgressPosition(int progress, final int secondProg) {
        // A pause point below the recorded part leaves the thumb and its labels where they were.
        if (progress < secondProg) {
            return;
        }

        // 移动距离同时按第一进度的progress位置作计算
        int paddingLeft = sbRecordProgress.getPaddingLeft();
        float percent = (float) progress / (float) sbRecordProgress.getMax();
        float currentLeftProgress = (percent * sbRecordProgress.getProgressDrawable().getBounds().width());
        // The same math as moveNeedleTo, applied to the thumb's width and the passed progress.
        float pos = (paddingLeft - ivThumb.getWidth() / 2 + currentLeftProgress);
        ivThumb.setTranslationX(pos);
        processTimeTv.setTranslationX(pos);

        // The time label is read from the bar's current progress, not the parameter, with one
        // decimal: 7460 ms shows "7.5s".
        double time = (double) (sbRecordProgress.getProgress()) / 1000L;
        float timeInSecond = (float) time;
        String timeInSecondText = formatSeconds(timeInSecond);
        processTimeTv.setText(timeInSecondText + "s");

        // The English locale keeps a dot as the decimal separator in the hint text.
        recodeSettingHint.setText(String.format(Locale.ENGLISH,
                getActivity().getResources().getString(R.string.camera_updateTime), timeInSecond));
    }


    /**
     * Rebuilds the bar from the model. Max becomes the duration mode when that mode is positive.
     * Secondary becomes the recorded duration capped at the mode, so 16200 with mode 15000 gives
     * 15000. Progress becomes mCountDownTime, which handleCountDown may then override once.
     */
    private void refreshProgress() {
        if (recordSettingViewModel.getRecordModel() == null) {
            return;
        }
        if (recordSettingViewModel.getRecordModel().mCaptureMaxTimeMode > 0) {
            sbRecordProgress.setMax(recordSettingViewModel.getRecordModel().mCaptureMaxTimeMode);
        }

        // mCaptureDuration is narrowed to int here.
        int mInitialSecondaryProgress = (int) recordSettingViewModel.getRecordModel().mCaptureDuration;
        if (mInitialSecondaryProgress > recordSettingViewModel.getRecordModel().mCaptureMaxTimeMode) {
            mInitialSecondaryProgress = recordSettingViewModel.getRecordModel().mCaptureMaxTimeMode;
        }
        int countDownDuration = (int) recordSettingViewModel.getRecordModel().mCountDownTime;
        sbRecordProgress.setProgress(countDownDuration);
        sbRecordProgress.setSecondaryProgress(mInitialSecondaryProgress);
        handleCountDown(mInitialSecondaryProgress);
        moveNeedleToSecondary();
        updateProgressPosition(sbRecordProgress.getProgress(), sbRecordProgress.getSecondaryProgress());
    }

    /**
     * Set once handleCountDown has applied its override, and never reset in this class, so the
     * override happens at most once per fragment instance.
     */
    private boolean mCountDownProgress = false;

    /**
     * Uses the model's pending mCountDownProgress as the pause point, but only when it is nonzero,
     * above the recorded duration, and the recorded duration equals mTempCaptureDuration. Example:
     * countdown 9000, temp 4000, recorded 4000 sets progress to 9000; with temp 3500 nothing
     * changes.
     */
    private void handleCountDown(int mInitialSecondaryProgress) {
        if (mCountDownProgress) {
            return;
        }
        if (recordSettingViewModel.getRecordModel() == null) {
            return;
        }
        if (recordSettingViewModel.getRecordModel().mCountDownProgress == 0) {
            return;
        }

        if (mInitialSecondaryProgress >= recordSettingViewModel.getRecordModel().mCountDownProgress) {
            return;
        }

        if (mInitialSecondaryProgress != recordSettingViewModel.getRecordModel().mTempCaptureDuration) {
            return;
        }

        mCountDownProgress = true;

        int countDownDuration = (int) recordSettingViewModel.getRecordModel().mCountDownProgress;
        sbRecordProgress.setProgress(countDownDuration);

        // Both fields are cleared so that a later refresh, even from another instance sharing the
        // model, does not apply the same override again.
        recordSettingViewModel.getRecordModel().mCountDownProgress = 0;
        recordSettingViewModel.getRecordModel().mTempCaptureDuration = 0;

    }

    /**
     * 计算时间针的位置,进度条的位置主要是第二进度条带动.
     */
    private void moveNeedleToSecondary() {
        // Gives the same result as moveNeedleTo called with the secondary progress.
        int paddingLeft = sbRecordProgress.getPaddingLeft();
        int drawableWidth = sbRecordProgress.getProgressDrawable().getBounds().width();

        float as = (float) sbRecordProgress.getSecondaryProgress() / (float) sbRecordProgress.getMax();
        float currentLeftProgress = as * drawableWidth;
        float pos = (paddingLeft - ivTimeNeedle.getWidth() / 2 + currentLeftProgress);
        ivTimeNeedle.setTranslationX(pos);
        updateTimeTv.setTranslationX(pos);

        int timeInSecond = (sbRecordProgress.getSecondaryProgress() / 1000);
        updateTimeTv.setText(timeInSecond + "s");
    }


    public String formatSeconds(float time) {
        String result = "";
        // One decimal with English formatting; 7.46 becomes "7.5".
        result = String.format(Locale.ENGLISH, "%.1f", time).toString();
        return result;
    }

    /**
     * Returns true when it committed a transaction: an add under the "RecordNewSettingFragment"
     * tag the first time, or a show when hidden. Returns false when the panel is already visible.
     * commitAllowingStateLoss still commits after the activity has saved its state.
     */
    public boolean showIn(FragmentManager fragmentManager, @IdRes int id) {
        if (!isAdded()) {
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .add(id, this, "RecordNewSettingFragment")
                    .commitAllowingStateLoss();
            return true;
        }
        if (isHidden()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .show(this)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Hides rather than removes, so the view and its state stay for the next showIn, which
     * triggers onHiddenChanged(false). commit only schedules the transaction, so the event below
     * is posted before the hide has run.
     */
    public boolean dismissFrom(FragmentManager fragmentManager) {
        if (isAdded() && !isHidden()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .hide(this)
                    .commit();
            EventBus2.SlyBus.post(new com.bi.minivideo.main.event.ExpressionVisibilityEvent(false));
            return true;
        }
        return false;
    }
}
