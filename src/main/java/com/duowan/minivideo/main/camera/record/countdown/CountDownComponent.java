/*
 * Builds the bottom sheet in the camera recording flow where the user chooses a start delay, a
 * total recording length and an auto-pause point. A SeekBar holds all times in milliseconds: its
 * secondary progress is the length already captured and its primary progress is the auto-pause
 * point, which is never allowed below the captured length. The needle image marks the captured
 * length, and the thumb image marks the auto-pause point. When the user drags and releases either
 * control, the chosen music is played from a few seconds before the pause point while the needle
 * is animated toward it. Results are written back into the shared RecordModel and the record
 * progress bar component, and the music waveform is drawn behind the SeekBar. setRecordModel must
 * be called and musicPlayer assigned before the sheet is shown, because several paths use them
 * without null checks.
 */
package com.duowan.minivideo.main.camera.record.countdown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.event.BeautyPanelEvent;
import com.duowan.minivideo.main.camera.record.component.progressbar.ProgressBarComponent;
import com.duowan.minivideo.main.camera.record.game.event.GuideShowEvent;
import com.duowan.minivideo.main.camera.record.game.http.BeatConfigApi;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.setting.MusicPlayer;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.duowan.minivideo.utils.anim.NeedleAnimationBuilder;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountDownComponent extends BasePopupComponent {

    /**
     * Static flag shared by all instances; onDismiss clears it.
     */
    public static boolean countDownShowing;
    /**
     * Public so the caller can inject the player. pausePlay and hasPlayingUrl use it without a
     * null check, while destroy releases it and sets it to null.
     */
    public MusicPlayer musicPlayer;
    private View contentView;
    private ImageView timeNeedleView;
    private ImageView thumbView;
    private TextView autoPauseTimeText;
    private TextView progressTimeText;
    private TextView hintText;
    private NeedleAnimationBuilder needleAnimator;
    private RecordModel recordModel;
    private DelayListener delayListener;
    private SeekBar progressSeekBar;
    private RadioGroup delayIntervalGroup, totalTimeGroup;
    private RadioButton twentySecondButton;
    private RadioButton fiftySecondButton;
    private EventBinder eventBinder;
    private Disposable beatConfigDisposable;
    private Disposable pcmDisposable;
    /**
     * 音乐波形
     */
    private List<PcmInfo> pcmInfos;
    /**
     * Length of the selected music in milliseconds, taken from the music service. drawWaveform
     * uses it to map time onto indexes in pcmInfos, and it stays 0 when no musicInfo is set, which
     * skips drawing.
     */
    private int musicLength;
    /**
     * Delay last chosen in onDelayChanged: 6, 3 or 0 seconds.
     */
    private int delaySeconds;
    /**
     * Set once a saved auto-pause point has been put back, so later refreshes within the same
     * instance do not restore it again.
     */
    private boolean progressRestored;

    /**
     * When false at dismiss time, a BeautyPanelEvent(false) is posted. onDismiss then resets it to
     * false.
     */
    private boolean dismissEventSent;


    /**
     * Must be called before the sheet is shown, because initViews and onDismiss read this model
     * directly.
     */
    public CountDownComponent setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
        return this;
    }

    public CountDownComponent setDelayListener(DelayListener delayListener) {
        this.delayListener = delayListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the dialog style before super.onCreate, which is where DialogFragment applies it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window built in onCreateDialog supplies the layout
        // size.
        contentView = inflater.inflate(R.layout.fragment_count_down_layout, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Called when no dialog exists yet, before super.onActivityCreated attaches contentView to
        // the dialog.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        // View setup runs here, after the dialog and contentView both exist, so the listeners and
        // measurements below act on attached views.
        initViews(contentView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // If this instance is already added, it is dismissed first, so onDismiss saves state
        // before the sheet is shown again.
        if (isAdded()) {
            dismiss();
        }
        super.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes a full-width sheet 250dp high at the bottom of the screen. The background is
        // transparent, nothing behind it is dimmed, and a tap outside closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(250, (getContext())));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Pausing must come before destroy(), because pausePlay dereferences musicPlayer and
        // destroy sets it to null.
        if (!dismissEventSent) {
            PluginBus.INSTANCE.get().post(new BeautyPanelEvent(false));
        }
        dismissEventSent = false;
        if (needleAnimator != null) {
            needleAnimator.cancel();
            pausePlay();
        }
        destroy();
        countDownShowing = false;
        // Saves the auto-pause point together with the capture length at that moment. On the next
        // show, restoreCountDownProgress puts the point back only if the capture length is
        // unchanged.
        recordModel.mCountDownProgress = progressSeekBar.getProgress();
        recordModel.mTempCaptureDuration = recordModel.mCaptureDuration;
        super.onDismiss(dialogInterface);
    }

    private void initViews(View rootView) {
        hintText = rootView.findViewById(R.id.text_hint);
        progressSeekBar = rootView.findViewById(R.id.sbRecordProgress);
        delayIntervalGroup = rootView.findViewById(R.id.rgDelayInterval);
        timeNeedleView = rootView.findViewById(R.id.ivTimeNeedle);
        thumbView = rootView.findViewById(R.id.ivThumb);
        setupThumbTouch();
        autoPauseTimeText = rootView.findViewById(R.id.auto_pause_time);
        progressTimeText = rootView.findViewById(R.id.progress_time);
        // The SeekBar range is the maximum capture time. The captured part is capped at the
        // current time mode, so a 20000 ms capture under a 15000 ms mode shows as 15000.
        progressSeekBar.setMax((int) recordModel.mCaptureMaxTime);
        progressSeekBar.setSecondaryProgress((int) Math.min(recordModel.mCaptureDuration, recordModel.mCaptureMaxTimeMode));
        totalTimeGroup = rootView.findViewById(R.id.record_total_time);
        twentySecondButton = rootView.findViewById(R.id.record_time_twenty);
        fiftySecondButton = rootView.findViewById(R.id.record_time_fifty);
        // Order matters here. setupListeners runs before checkDelayRadio and checkTotalTimeRadio,
        // so those checks go through the listeners whenever they change the selection.
        syncProgressWithSecondary();
        updateExpressionState();
        setupListeners();
        // Posted so the refresh runs after layout; moveNeedleTo and updateHint need the drawable
        // bounds and view widths, which are 0 before layout.
        progressSeekBar.post(this::refreshOnPost);
        checkDelayRadio(recordModel.mCaptureReadyMode);
        checkTotalTimeRadio();
        loadBeatConfig();
    }

    private void refreshOnPost() {
        refreshProgress();
    }

    private void restoreCountDownProgress(int captureDuration) {
        // Restores only when all of these hold: not yet restored, a nonzero point was saved, the
        // saved point lies beyond the current capture, and the capture length matches the one
        // saved at dismiss. Example: saved 20000, temp 8000, capture 8000 gives progress 20000,
        // and both saved fields are cleared.
        if (this.progressRestored) {
            return;
        }
        if (recordModel.mCountDownProgress == 0) {
            return;
        }
        if (captureDuration >= recordModel.mCountDownProgress) {
            return;
        }
        if (captureDuration != recordModel.mTempCaptureDuration) {
            return;
        }
        this.progressRestored = true;

        progressSeekBar.setProgress(recordModel.mCountDownProgress);
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    private void setupThumbTouch() {
        thumbView.setOnTouchListener((v, event) -> onThumbTouch(v, event));
    }

    private boolean onThumbTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Maps the finger's screen X to progress. The 32dp left offset is subtracted, then the
            // result is scaled by the SeekBar width. Example: offset 500 px on a 1000 px bar with
            // max 60000 gives progress 30000.
            float index = ScreenUtils.getInstance().dp2px(32);
            float offset = event.getRawX() - index;
            int width = progressSeekBar.getWidth();
            float currentProgress = (offset / width) * progressSeekBar.getMax();
            progressSeekBar.setProgress((int) currentProgress);

            // Pulls the point back up to the captured length if the drag went below it, then
            // updates the thumb and hint.
            syncProgressWithSecondary();
            pausePlay();
            //拉起指针需要更新提示文字
            updateHint(progressSeekBar.getProgress(), progressSeekBar.getSecondaryProgress());

            MLog.info("CountDownComponent", "ivThumb onTouch ");

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            syncProgressWithSecondary();
            // Playback preview starts 4 s before the pause point, but never before the captured
            // end. Example: progress 10000 and secondary 8000 give start 8000 with a 2000 ms
            // animation, while progress 20000 gives start 16000 with 4000 ms.
            int fallbackMillSecond = 4000;
            int start = progressSeekBar.getProgress() - 4000;
            if (start < progressSeekBar.getSecondaryProgress()) {
                start = progressSeekBar.getSecondaryProgress();
                fallbackMillSecond = progressSeekBar.getProgress() - progressSeekBar.getSecondaryProgress();
            }
            MLog.info("CountDownComponent", "onStopTrackingTouch moveTimeNeedleByProgress");
            moveNeedleByProgress(start, progressSeekBar.getProgress(), fallbackMillSecond);


            if (getProgressBar() != null) {
                // A point at the bar's maximum means no auto-pause. The progress bar component
                // then gets 60000 ms and hides its countdown mark.
                if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                    getProgressBar().setCountDownTime(60 * 1000f);
                    getProgressBar().setCountDownVisibility(View.INVISIBLE);
                } else {
                    getProgressBar().setCountDownTime(progressSeekBar.getProgress());
                }
            }

            startMusicFrom(start);
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }

    private void refreshProgress() {
        if (recordModel.mCaptureMaxTime > 0) {
            progressSeekBar.setMax((int) recordModel.mCaptureMaxTime);
        }
        // The captured length is capped at the time mode before it is used as secondary progress,
        // as in initViews.
        int captureDuration = (int) recordModel.mCaptureDuration;
        if (captureDuration > recordModel.mCaptureMaxTimeMode) {
            captureDuration = (int) recordModel.mCaptureMaxTimeMode;
        }
        int countDownTime = (int) recordModel.mCountDownTime;
        // setProgress calls onProgressChanged when the value changes, which also cancels any
        // running needle animation.
        progressSeekBar.setProgress(countDownTime);
        progressSeekBar.setSecondaryProgress(captureDuration);

        // Runs after both progress values are set, so the saved point can override mCountDownTime.
        restoreCountDownProgress(captureDuration);

        updateNeedleBySecondary();
        updateHint(progressSeekBar.getProgress(), progressSeekBar.getSecondaryProgress());
    }


    /**
     * 同步主进度条到次进度条
     */
    private void syncProgressWithSecondary() {
        // The invariant progress >= secondary progress holds after this call. The needle is then
        // moved to the captured end.
        if (progressSeekBar.getProgress() < progressSeekBar.getSecondaryProgress()) {
            progressSeekBar.setProgress(progressSeekBar.getSecondaryProgress());
        }
        moveNeedleTo(progressSeekBar.getSecondaryProgress());
    }

    private void moveNeedleTo(int i) {
        // Converts a millisecond value to an X offset: left padding, plus the drawable width
        // scaled by value/max, minus half the needle width so the needle is centred. Example:
        // padding 40, bounds 1000, max 60000, value 15000 and needle width 20 give 40 - 10 + 250 =
        // 280.
        int width = progressSeekBar.getPaddingLeft();
        int boundWidth = progressSeekBar.getProgressDrawable().getBounds().width();

        float percent = (float) i / progressSeekBar.getMax();
        float pastPercentX = boundWidth * percent;
        float toTranslationX = width - timeNeedleView.getWidth() / 2 + pastPercentX;
        timeNeedleView.setTranslationX(toTranslationX);
        progressTimeText.setTranslationX(toTranslationX);
        // The label shows whole seconds by integer division, so 8900 shows as "8s".
        int index = progressSeekBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(index + "s");
    }

    private void setupListeners() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            /**
             * 拉动时时刻刻触发
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Fires for user drags and for setProgress calls from code. Either way it keeps
                // the invariant, redraws the hint and stops the needle preview.
                syncProgressWithSecondary();
                updateHint(seekBar.getProgress(), seekBar.getSecondaryProgress());

                //拖动倒计时任务,将要销毁
                if (needleAnimator != null) {
                    needleAnimator.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncProgressWithSecondary();
                MLog.info("CountDownComponent", "onStartTrackingTouch");
                pausePlay();
                updateHint(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                syncProgressWithSecondary();
                // Uses the same start and duration rule as the thumb's ACTION_UP, so both controls
                // preview playback in the same way.
                int fallbackMillSecond = 4000;

                int start = seekBar.getProgress() - 4000;
                if (start < seekBar.getSecondaryProgress()) {
                    start = seekBar.getSecondaryProgress();
                    fallbackMillSecond = seekBar.getProgress() - seekBar.getSecondaryProgress();
                }
                MLog.info("CountDownComponent", "onStopTrackingTouch moveTimeNeedleByProgress");
                // Unlike the thumb path, the needle is animated only when music is set and the
                // current expression has no voice.
                if (!isExpressionWithVoice() && !StringUtils.isEmpty(recordModel.mMusicPath)) {
                    moveNeedleByProgress(start, seekBar.getProgress(), fallbackMillSecond);
                }

                if (getProgressBar() != null) {
                    if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                        getProgressBar().setCountDownTime(60 * 1000f);
                        getProgressBar().setCountDownVisibility(View.INVISIBLE);
                    } else {
                        getProgressBar().setCountDownTime(progressSeekBar.getProgress());
                    }
                }

                startMusicFrom(start);
            }
        });

        delayIntervalGroup.setOnCheckedChangeListener((group, checkedId) -> onDelayChecked(group, checkedId));

        // The total time may be switched only before anything is recorded, with no break points,
        // and when captureMaxTimeEnable is set. Otherwise the buttons get touch guards instead of
        // a change listener.
        if (recordModel.mCaptureDuration <= 0 && recordModel.mBreakPoints <= 0 && recordModel.captureMaxTimeEnable) {
            totalTimeGroup.setOnCheckedChangeListener((group, checkedId) -> onTotalTimeChecked(group, checkedId));
        } else {
            twentySecondButton.setOnTouchListener((v, event) -> onTwentyTouch(v, event));
            fiftySecondButton.setOnTouchListener((v, event) -> onFiftyTouch(v, event));
        }
    }

    private void onDelayChecked(RadioGroup group, int checkedId) {
        onDelayChanged(checkedId);
    }

    private boolean onTwentyTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Consuming ACTION_UP on the unchecked button blocks the switch and shows a toast
            // instead. The toast text depends on captureMaxTimeEnable.
            if (!twentySecondButton.isChecked()) {
                ToastUtils.showToast(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean onFiftyTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Mirror of onTwentyTouch for the other button.
            if (!fiftySecondButton.isChecked()) {
                ToastUtils.showToast(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
                return true;
            }
            return false;
        }
        return false;
    }

    private void onTotalTimeChecked(RadioGroup group, int checkedId) {
        onTotalTimeSelected(checkedId);
    }

    private void moveNeedleByProgress(int fromProgress, int toProgress, long fallbackMillSecond) {
        // Computes start and end X the same way as moveNeedleTo, then animates between them over
        // fallbackMillSecond.
        int width = progressSeekBar.getPaddingLeft();
        int boundWidth = progressSeekBar.getProgressDrawable().getBounds().width();

        float percent = (float) fromProgress / progressSeekBar.getMax();
        float pastPercentX = boundWidth * percent;
        float pastTranslationX = width - timeNeedleView.getWidth() / 2 + pastPercentX;

        float toPercent = (float) toProgress / progressSeekBar.getMax();
        float pastToPercentX = boundWidth * toPercent;
        float toTranslationX = width - timeNeedleView.getWidth() / 2 + pastToPercentX;
        MLog.info("CountDownComponent", "left=" + width + ",boundsWidth=" + boundWidth + ",fromPercent="
                + percent + ",fromPercentX=" + pastPercentX + ",fromTranslationX=" + pastTranslationX
                + "toPercent=" + toPercent + ",toPercentX=" + pastToPercentX + ",toTranslationX=" + toTranslationX);
        startNeedleAnimation(pastTranslationX, toTranslationX, fallbackMillSecond);
    }

    private void startNeedleAnimation(float fromTranslationX, float toTranslationX, long fallbackMillSecond) {
        // Builds the animation only while the player has a URL. Without one, the needle stays
        // where syncProgressWithSecondary placed it.
        if (hasPlayingUrl()) {
            MLog.info("CountDownComponent", "fallbackMillSecond =" + fallbackMillSecond);
            needleAnimator = NeedleAnimationBuilder.of(timeNeedleView)
                    .translation(fromTranslationX, toTranslationX)
                    .duration(fallbackMillSecond)
                    .onStart(() -> noop())
                    .onStop(() -> onNeedleAnimationStop()).build();
        }
    }


    private void onNeedleAnimationStop() {
        MLog.info("CountDownComponent", "moveTimeNeedleAnimation onStop()");
        // When the preview ends, music is paused and the needle and thumb are reset from the model
        // through refreshProgress.
        pausePlay();
        refreshProgress();
    }

    /**
     * 除了拖动seek bar,还有拖动指针,都会回调
     * 所以这里统一进行指针UI位移、自动暂停提示的更新
     */
    public void updateHint(int progress, int second) {
        //不允许主进度条小于次进度条,否则不更新画面
        if (progress < second) {
            return;
        }

        // Places the thumb and its label with the same X formula as the needle, but uses the thumb
        // width.
        int width = progressSeekBar.getPaddingLeft();
        float percent = (float) progress / progressSeekBar.getMax();
        int boundWidth = progressSeekBar.getProgressDrawable().getBounds().width();
        float pastPercentX = boundWidth * percent;

        float toTranslationX = width - thumbView.getWidth() / 2 + pastPercentX;
        thumbView.setTranslationX(toTranslationX);
        autoPauseTimeText.setTranslationX(toTranslationX);

        float sedondes = (float) (progressSeekBar.getProgress() / 1000.0);
        // Compares whole seconds only. Progress 8900 with secondary 8000 gives 8 - 8 = 0, so the
        // label is blanked. Progress 12345 with secondary 8000 shows "12.3s". The hint text is
        // left alone for voiced expressions, because updateExpressionState sets its own hint for
        // them.
        if (Math.abs(progressSeekBar.getProgress() / 1000 - progressSeekBar.getSecondaryProgress() / 1000) < 1) {
            autoPauseTimeText.setText("");
            if (!isExpressionWithVoice()) {
                hintText.setText("拖动指针设置自动暂停");
            }
        } else {
            autoPauseTimeText.setText(formatSeconds(sedondes) + "s");
            if (!isExpressionWithVoice()) {
                hintText.setText("将在第" + formatSeconds(sedondes) + "s自动暂停拍摄");
            }
        }
    }

    private void updateNeedleBySecondary() {
        int width = progressSeekBar.getPaddingLeft();

        int boundWidth = progressSeekBar.getProgressDrawable().getBounds().width();
        // Same positioning as moveNeedleTo, always using the secondary progress.
        float pastTranslationX = (float) progressSeekBar.getSecondaryProgress() / progressSeekBar.getMax() * boundWidth;
        timeNeedleView.setTranslationX(width - timeNeedleView.getWidth() / 2 + pastTranslationX);
        progressTimeText.setTranslationX(width - timeNeedleView.getWidth() / 2 + pastTranslationX);
        int index = progressSeekBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(index + "s");
    }

    public String formatSeconds(float sedondes) {
        // Uses an English locale, so the decimal point is always '.'. Example: 12.345f becomes
        // "12.3".
        return String.format(Locale.ENGLISH, "%.1f", sedondes).toString();
    }

    /**
     * 点击了新的倒计时
     *
     * @param checkedId
     */
    private void onDelayChanged(int checkedId) {
        // Maps the checked button to 6, 3 or 0 seconds and reports statistic code "3", "2" or "1".
        // Any id other than the six- and three-second buttons counts as no delay.
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            CameraStatistic.reportCountDownDelay("3");
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            CameraStatistic.reportCountDownDelay("2");
        } else {
            delaySeconds = 0;
            CameraStatistic.reportCountDownDelay("1");
        }
        if (delayListener != null) {
            delayListener.onDelaySelected(this.delaySeconds);
        }
    }

    /**
     * 选择延时单选按钮
     *
     * @param delaySeconds 延时秒数
     */
    private void checkDelayRadio(int delaySeconds) {
        // Reverse of onDelayChanged. Any value other than 6 or 3 checks the zero-second button.
        if (delaySeconds == 6) {
            delayIntervalGroup.check(R.id.rbDelaySixSecond);
        } else if (delaySeconds == 3) {
            delayIntervalGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayIntervalGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * 切换拍摄总时长
     *
     * @param checkedId 切换选择ID
     */
    private void onTotalTimeSelected(int checkedId) {
        // The twenty button sets a 15000 ms mode and the fifty button sets a 60000 ms mode. Any
        // other id keeps the current mode but still recomputes the max below.
        if (checkedId == R.id.record_time_twenty) {
            recordModel.mCaptureMaxTimeMode = 15 * 1000;
            ToastUtils.showToast("已选择20s拍摄模式", 500);
        } else if (checkedId == R.id.record_time_fifty) {
            recordModel.mCaptureMaxTimeMode = 60 * 1000;
            ToastUtils.showToast("已选择50s拍摄模式", 500);
        }
        // The max capture time is the shorter of the music length and the mode. Example: 40000 ms
        // music under a 60000 mode gives 40000, and with no music the mode itself is used.
        if (!BlankUtil.isBlank(recordModel.mMusicPath) && recordModel.mMusicDuration > 0) {
            if (((recordModel.mMusicDuration) < recordModel.mCaptureMaxTimeMode)) {
                recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        refreshProgress();
        // The progress bar component is reset to the new max. It shows the countdown mark only if
        // the saved countdown time still fits inside that max.
        if (getProgressBar() != null) {
            getProgressBar().resetProgress();
            getProgressBar().setMax((int) recordModel.mCaptureMaxTime);
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime) {
                getProgressBar().setCountDownTime(progressSeekBar.getProgress());
            } else {
                getProgressBar().setCountDownVisibility(View.INVISIBLE);
            }
        }
        // Redrawn because the waveform covers only the span from music start to the new length.
        drawWaveform();
    }

    private void checkTotalTimeRadio() {
        // 15000 selects the twenty button and any other mode selects fifty. When the change
        // listener is registered, this check calls onTotalTimeSelected and shows its toast.
        if (recordModel.mCaptureMaxTimeMode == 15000) {
            totalTimeGroup.check(R.id.record_time_twenty);
        } else {
            totalTimeGroup.check(R.id.record_time_fifty);
        }
    }

    private void updateExpressionState() {
        // For voiced expressions the auto-pause UI is disabled. Progress is set to 0 and secondary
        // progress fills the bar, the needle is hidden and the thumb is dimmed. Otherwise
        // everything is turned back on with full opacity.
        if (isExpressionWithVoice()) {
            hintText.setText("有声表情不支持自动暂停");
            progressSeekBar.setEnabled(false);
            progressSeekBar.setClickable(false);
            progressSeekBar.setProgress(0);
            progressSeekBar.setSecondaryProgress((int) recordModel.mCaptureMaxTime);
            timeNeedleView.setVisibility(View.INVISIBLE);
            thumbView.setEnabled(false);
            thumbView.setClickable(false);

            //带声音时,让界面不那么明显.图片透明度是60%
            progressSeekBar.setAlpha(0.4f);
            autoPauseTimeText.setTextColor(Color.parseColor("#80FFFFFF"));
        } else {
            hintText.setText("拖动指针设置自动暂停");
            progressSeekBar.setEnabled(true);
            progressSeekBar.setClickable(true);
            timeNeedleView.setVisibility(View.VISIBLE);
            thumbView.setEnabled(true);
            thumbView.setClickable(true);

            //不带声音时,让界面明显
            progressSeekBar.setAlpha(1f);
            autoPauseTimeText.setTextColor(Color.parseColor("#fff222"));
        }
    }

    public boolean isExpressionWithVoice() {
        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionController.class).getCurrentExpression();
        if (expressionInfo != null) {
            // True only when an expression is selected and its operationType is "1". With no
            // expression, the result is false.
            return expressionInfo.operationType.equals("1");
        }
        return false;
    }

    public boolean hasPlayingUrl() {
        return !StringUtils.isEmpty(musicPlayer.getPlayingUrl());
    }

    public void startMusicFrom(int start) {
        if (!isExpressionWithVoice()) {
            String musicPath = recordModel.mMusicPath;
            // Seeks to the music start offset plus the requested position. Example: music start
            // 30000 and start 8000 seek to 38000.
            if (musicPlayer != null && !StringUtils.isEmpty(musicPath)) {
                musicPlayer.setPlaying(true);
                musicPlayer.seekTo(recordModel.mMusicStartTime + start).setPlaying(true);
            }
        } else {
            MLog.info("CountDownComponent", "[startPlay] isExpressionVoice = true");
        }
    }

    public void pausePlay() {
        MLog.info("CountDownComponent", "pausePlay");
        musicPlayer.setPlaying(false);
    }


    public void destroy() {
        MLog.info("CountDownComponent", "destroy() ");
        // Each resource is released only if present, and the fields are set to null so a second
        // call does nothing.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (beatConfigDisposable != null && !beatConfigDisposable.isDisposed()) {
            beatConfigDisposable.dispose();
            beatConfigDisposable = null;
        }
        if (pcmDisposable != null && !pcmDisposable.isDisposed()) {
            pcmDisposable.dispose();
            pcmDisposable = null;
        }
    }

    private void loadBeatConfig() {

        // Without musicInfo, no length is read and no config is requested, so musicLength stays 0
        // and no waveform is drawn.
        if (recordModel.musicInfo == null) {
            return;
        }

        musicLength = ServiceLocator.getService(MusicCoreService.class).getMusicLength(recordModel.musicInfo.musicPath);

        // Runs asynchronously. On success the PCM list is stored and drawn; on error a warning is
        // logged and the SeekBar keeps its old background.
        beatConfigDisposable = BeatConfigApi.getInstance()
                .getMusicBeatConfig(recordModel.musicInfo.id, recordModel.musicInfo.beatConfigPath)
                .subscribe(config -> onBeatConfigLoaded(config), e -> logBeatConfigError(e));
    }

    private void onBeatConfigLoaded(MusicBeatConfig config) throws Exception {
        pcmInfos = config.mPcmInfos;
        drawWaveform();
    }

    private static void logBeatConfigError(Throwable e) throws Exception {
        MLog.warn("CountDownComponent", "no beat config");
    }


    private void drawWaveform() {
        // Skips drawing when there is no PCM data or the music length is unknown.
        if (this.pcmInfos == null || this.pcmInfos.isEmpty() || musicLength <= 0) {
            return;
        }
        int pcms = this.pcmInfos.size();
        // The span drawn is the shorter of the music length and the time mode, so the waveform
        // lines up with the bar's range.
        int captureMaxTimeMode = recordModel.mMusicDuration > this.recordModel.mCaptureMaxTimeMode ? this.recordModel.mCaptureMaxTimeMode : this.recordModel.mMusicDuration;

        // Converts times to PCM indexes by proportion. Example: musicLength 200000, 1000 samples,
        // start 30000 and span 15000 give from 150 and to 225, so 75 bars are drawn.
        int from = (int) ((recordModel.mMusicStartTime / 1.0f / musicLength) * pcms);
        int to = (int) (((recordModel.mMusicStartTime + captureMaxTimeMode) / 1.0f / musicLength) * pcms);
        // Skips drawing for an empty span or one that runs past the last sample, so subList stays
        // in range.
        if (to <= from || to > pcms) {
            return;
        }
        // Bar width is the screen width minus 62dp, split evenly across the bars. For the 75 bars
        // above on 1000 px, each is about 13.3 px.
        float calWidth = ResolutionUtils.getScreenWidth(getContext()) - ResolutionUtils.convertDpToPixel(62, (getContext()));
        float perPcmWidth = calWidth / (to - from);
        ArrayList<PcmInfo> madePcms = new ArrayList<>();
        madePcms.addAll(this.pcmInfos.subList(from, to));
        float calHeight = ResolutionUtils.convertDpToPixel(30, (getContext()));

        // create a blank image, which is totally transparent by default
        Bitmap bitmap = Bitmap.createBitmap((int) (perPcmWidth * (to - from)), (int) calHeight, Bitmap.Config.ARGB_8888);

        // create a canvas where we can draw on
        Canvas canvas = new Canvas(bitmap);

        // create a paint instance
        Paint alphaPaint = new Paint();
        alphaPaint.setAntiAlias(false);
        alphaPaint.setColor(Color.parseColor("#aaaaaa"));
        RectF rect = new RectF(0, 0, 0, 0);

        float bottom;
        float right;
        float left = 0;
        float top;
        for (PcmInfo pcmInfo : madePcms) {
            // strengthRatio is read as a percentage of the 30dp height. Each bar is centred
            // vertically, so 50 gives a bar half the height with equal space above and below.
            float barHeight = pcmInfo.strengthRatio * calHeight / 100.0f;
            right = left + perPcmWidth;
            top = (calHeight - barHeight) / 2;
            bottom = top + barHeight;
            // Zero-height bars are not drawn, but left still advances so the later bars stay in
            // their time slots.
            if (barHeight != 0) {
                rect.left = left;
                rect.top = top;
                rect.right = right;
                rect.bottom = bottom;
                canvas.drawRect(rect, alphaPaint);
            }
            left = right;
        }
        canvas.save();
        canvas.restore();
        // create a bitmap drawable
        android.graphics.drawable.BitmapDrawable d = new android.graphics.drawable.BitmapDrawable(getResources(), bitmap);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The waveform becomes the SeekBar background, behind its progress drawables.
        progressSeekBar.setBackground(d);

    }

    @BusEvent
    public void onGuideShowEvent(GuideShowEvent event) {
        MLog.debug("CountDownComponent", "onGuideShow:" + (event == null ? "null event" : "isShow：" + event.isShow));
        // Closes the sheet when a guide is shown while the sheet is visible. State loss is allowed
        // because the event may arrive after state is saved.
        if (event.isShow && isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    private ProgressBarComponent getProgressBar() {
        // Looks up the record progress bar through the model's component manager. It may return
        // null, so every caller checks for null.
        return (ProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    private static void noop() {
    }

    public interface DelayListener {
        /**
         * Receives the delay in seconds chosen in onDelayChanged: 6, 3 or 0.
         */
        void onDelaySelected(int delayType);
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created lazily and reused. bindEvent connects the @BusEvent methods, such
        // as onGuideShowEvent, until onEventUnBind.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
