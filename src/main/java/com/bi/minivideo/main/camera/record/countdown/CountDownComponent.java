/*
 * Runs a bottom dialog where the user picks a start delay, a total capture length and, by dragging
 * a thumb along a seek bar, the point at which recording pauses by itself. The seek bar's
 * secondary progress holds the duration already recorded and its progress holds the auto-pause
 * point; every touch and change handler lifts progress back up to the secondary, the needle image
 * marks the secondary and the thumb marks the progress. Releasing the thumb plays up to four
 * seconds of music before the chosen point while the needle animates across that span, and the
 * animation's stop callback pauses playback and reloads the bar from the shared RecordModel.
 * Choices are written into RecordModel and the record progress-bar component, and dismissal saves
 * the chosen point and releases the player and subscriptions.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.component.PopupComponent;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.TimerAudioPlayer;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.animation.ViewAnimator;
import com.bi.musicstore.music.IMusicStoreCore;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.athena.annotation.MessageBinding;

public class CountDownComponent extends PopupComponent {
    /**
     * Static, so it is shared by all instances; onDismiss sets it back to false.
     */
    public static boolean isCountDownShowing = false;
    /**
     * Latches true the first time checkCountDownReached restores a saved point, so that restore
     * happens at most once per instance.
     */
    private boolean countDownFinished = false;
    private static final String TAG = "CountDownComponent";
    private View rootView;
    private RadioGroup delayIntervalGroup;
    private TextView hintText;
    private TextView autoPauseTimeText;
    private TextView progressTimeText;
    private SeekBar recordProgress;
    private RadioGroup totalTimeGroup;
    private RecordModel recordModel;
    private ImageView timeNeedle;
    private ImageView thumbView;
    private RadioButton twentySecondButton;
    private RadioButton fiftySecondButton;
    /**
     * Chosen start delay in seconds, 6, 3 or 0, set by onDelayModeSelected and handed to
     * delayModeCallBack.
     */
    private int delaySeconds;
    /**
     * When true, the next onDismiss skips posting the visibility event; onDismiss clears it every
     * time.
     */
    private boolean skipDismissEvent;
    /**
     * Running needle animation; it is cancelled on any seek bar change and on dismiss.
     */
    private ViewAnimator needleAnimator;
    private Disposable beatConfigDisposable;
    private Disposable extraDisposable;
    /**
     * Per-bar strength entries for the whole track; drawBeatWaveform draws only the slice for the
     * recordable window.
     */
    private List<PcmInfo> pcmInfos;
    /**
     * Full track length in ms, used to map time positions to indexes in pcmInfos; zero or less
     * suppresses the waveform.
     */
    private int musicDurationMs;
    public TimerAudioPlayer musicPlayer;

    /**
     * Receives the chosen delay in seconds each time the delay radio group changes.
     */
    public interface ICountDownCallBack {
        void onDelayMode(int delaySecond);
    }

    private ICountDownCallBack delayModeCallBack;

    public CountDownComponent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before the dialog is built, so it comes before super.onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the window size comes from onCreateDialog instead.
        rootView = inflater.inflate(R.layout.fragment_count_down_layout, null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Builds the dialog first if it does not exist yet, before the base class goes on with its
        // setup.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        // Views are wired only after base setup, using the root kept from onCreateView.
        initViews(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An instance that is already added is dismissed first, so show does not add the same
        // fragment twice.
        if (isAdded()) {
            this.dismiss();
        }
        super.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside cancels; the window is transparent, undimmed, 250 dp tall and pinned to
        // the bottom at full width.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        int  height = (int) ResolutionUtils.convertDpToPixel(250, getContext());
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posts ExpressionVisibilityEvent(false) unless skipDismissEvent was set; the flag is
        // cleared either way.
        if (!skipDismissEvent) {
            tv.athena.core.sly.EventBus2.post(new ExpressionVisibilityEvent(false));
        }
        skipDismissEvent = false;
        // pause has to run before releaseResources, because releaseResources releases the player
        // and sets musicPlayer to null.
        if (needleAnimator != null) {
            needleAnimator.cancel();
            pause();
        }
        releaseResources();
        isCountDownShowing = false;
        // Saves the chosen point together with the duration recorded now; checkCountDownReached
        // compares both on the next opening to bring the point back.
        recordModel.mCountDownProgress = recordProgress.getProgress();
        recordModel.mTempCaptureDuration = recordModel.mCaptureDuration;
        super.onDismiss(dialog);
    }

    private void initViews(View view) {
        hintText = view.findViewById(R.id.text_hint);
        recordProgress = view.findViewById(R.id.sbRecordProgress);
        delayIntervalGroup = view.findViewById(R.id.rgDelayInterval);
        timeNeedle = view.findViewById(R.id.ivTimeNeedle);
        thumbView = view.findViewById(R.id.ivThumb);
        // Dragging the thumb image drives the seek bar directly instead of through the bar's own
        // touch handling.
        thumbView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Finger X less a 32 dp offset, as a fraction of bar width, scaled to max: with
                // width 1000 px, an offset X of 250 px and max 60000, progress becomes 15000.
                float rawX = (event.getRawX() - ScreenUtils.getInstance().dpToPx(32)) / recordProgress.getWidth();
                float targetProgress = recordProgress.getMax() * rawX;
                recordProgress.setProgress((int) targetProgress);
                // The auto-pause point may not fall before what is already recorded.
                if (recordProgress.getProgress() < recordProgress.getSecondaryProgress()) {
                    recordProgress.setProgress(recordProgress.getSecondaryProgress());
                }
                updateNeedlePosition(recordProgress.getSecondaryProgress());
                // Music stops while the thumb moves; it restarts on release.
                pause();
                updateProgressLabels(recordProgress.getProgress(), recordProgress.getSecondaryProgress());
                MLog.info(TAG, "ivThumb onTouch ");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (recordProgress.getProgress() < recordProgress.getSecondaryProgress()) {
                    recordProgress.setProgress(recordProgress.getSecondaryProgress());
                }
                updateNeedlePosition(recordProgress.getSecondaryProgress());
                // Preview window starts 4 s before the point, or at the recorded end if that is
                // closer: recorded 10000 with point 12500 gives start 10000 over 2500 ms; point
                // 20000 gives start 16000 over 4000 ms.
                int fallbackMillSecond = 4 * 1000;
                int start = recordProgress.getProgress() - 4000;
                if (start < recordProgress.getSecondaryProgress()) {
                    start = recordProgress.getSecondaryProgress();
                    fallbackMillSecond = recordProgress.getProgress() - recordProgress.getSecondaryProgress();
                }
                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                moveTimeNeedleByProgress(start, recordProgress.getProgress(), fallbackMillSecond);
                if (getProgressComponent() != null) {
                    // At the bar's maximum the component's marker is moved to 60000 and hidden;
                    // otherwise it follows the chosen point.
                    if (recordProgress.getProgress() == recordProgress.getMax()) {
                        getProgressComponent().seekCountDownPoint(60 * 1000);
                        getProgressComponent().setCountDownPointVisibility(View.INVISIBLE);
                    } else {
                        getProgressComponent().seekCountDownPoint(recordProgress.getProgress());
                    }
                }
                // Plays music from the window start so it runs alongside the needle animation.
                start(start);
            }
            // Returning false leaves the event unconsumed, so the view's own handling still gets
            // it.
            return false;
        });

        autoPauseTimeText = view.findViewById(R.id.auto_pause_time);
        progressTimeText = view.findViewById(R.id.progress_time);
        // Max is the capture limit; secondary is the recorded duration capped at the selected mode
        // length.
        recordProgress.setMax(recordModel.mCaptureMaxTime);
        recordProgress.setSecondaryProgress((int) Math.min(recordModel.mCaptureDuration, recordModel.mCaptureMaxTimeMode));
        totalTimeGroup = view.findViewById(R.id.record_total_time);
        twentySecondButton = view.findViewById(R.id.record_time_twenty);
        fiftySecondButton = view.findViewById(R.id.record_time_fifty);
        if (recordProgress.getProgress() < recordProgress.getSecondaryProgress()) {
            recordProgress.setProgress(recordProgress.getSecondaryProgress());
        }
        updateNeedlePosition(recordProgress.getSecondaryProgress());

        // May override the progress values set above while a blocking expression is current.
        applyExpressionLockState();

        recordProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes from code as well as from the user, so each change re-clamps,
                // moves the needle and labels, and cancels any needle animation.
                if (recordProgress.getProgress() < recordProgress.getSecondaryProgress()) {
                    recordProgress.setProgress(recordProgress.getSecondaryProgress());
                }
                updateNeedlePosition(recordProgress.getSecondaryProgress());
                updateProgressLabels(recordProgress.getProgress(), recordProgress.getSecondaryProgress());
                if (needleAnimator != null) {
                    needleAnimator.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (recordProgress.getProgress() < recordProgress.getSecondaryProgress()) {
                    recordProgress.setProgress(recordProgress.getSecondaryProgress());
                }
                updateNeedlePosition(recordProgress.getSecondaryProgress());
                MLog.info(TAG, "onStartTrackingTouch");
                pause();
                updateProgressLabels(recordProgress.getProgress(), recordProgress.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (recordProgress.getProgress() < recordProgress.getSecondaryProgress()) {
                    recordProgress.setProgress(recordProgress.getSecondaryProgress());
                }
                updateNeedlePosition(recordProgress.getSecondaryProgress());
                int fallbackMillSecond = 4 * 1000;
                // Same preview window as the thumb's release path, but here the needle animation
                // runs only with a music path and no blocking expression.
                int start = seekBar.getProgress() - 4000;
                if (start < recordProgress.getSecondaryProgress()) {
                    start = seekBar.getSecondaryProgress();
                    fallbackMillSecond = seekBar.getProgress() - seekBar.getSecondaryProgress();
                }
                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                if (!isCurrentExpressionBlocking(GroupExpandJson.ExpressionType.MUSIC_MAGIC)
                        && !StringUtils.isEmpty(recordModel.mMusicPath)) {
                    moveTimeNeedleByProgress(start, seekBar.getProgress(), fallbackMillSecond);
                }
                if (getProgressComponent() != null) {
                    if (recordProgress.getProgress() == recordProgress.getMax()) {
                        getProgressComponent().seekCountDownPoint(60 * 1000);
                        getProgressComponent().setCountDownPointVisibility(View.INVISIBLE);
                    } else {
                        getProgressComponent().seekCountDownPoint(recordProgress.getProgress());
                    }
                }
                start(start);
            }
        });
        // Every change of the delay group goes through onDelayModeSelected.
        delayIntervalGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (group, checkedId) -> onDelayModeSelected(checkedId));
        // Total time can change only before anything is recorded, with no duration or break
        // points, and while captureMaxTimeEnable is set; otherwise each button consumes a release
        // on itself when unchecked and shows a toast, so the selection cannot move.
        if (recordModel.mCaptureDuration <= 0 && recordModel.mBreakPoints <= 0 && recordModel.captureMaxTimeEnable) {
            totalTimeGroup.setOnCheckedChangeListener((group, checkedId) -> onTotalTimeSelected(checkedId));
        } else {
            twentySecondButton.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!twentySecondButton.isChecked()) {
                        // The toast text depends on captureMaxTimeEnable.
                        ToastUtil.showToast(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
                        return true;
                    }
                }
                return false;
            });
            fiftySecondButton.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!fiftySecondButton.isChecked()) {
                        ToastUtil.showToast(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
                        return true;
                    }
                }
                return false;
            });
        }
        // Deferred until after layout, since syncProgressState reads view widths and drawable
        // bounds that stay zero before the first layout pass.
        recordProgress.post(() -> {
            syncProgressState();
        });
        // Checking a button fires the group listener when the selection changes, so these calls
        // run onDelayModeSelected, and onTotalTimeSelected when that listener was set, with the
        // model's current values.
        selectDelayMode(recordModel.mCaptureReadyMode);
        selectTotalTimeButton();

        // Loads asynchronously; the waveform is drawn when the config arrives.
        loadBeatConfig();

    }

    /**
     * Restores the point saved by onDismiss only once, only if one was saved, only if the recorded
     * duration is still below it and equal to the duration saved with it, then clears both saved
     * values. Saved point 12000 with duration 8000: reopening with 8000 recorded restores 12000,
     * while 9000 recorded leaves progress at mCountDownTime.
     */
    private void checkCountDownReached(int progress) {
        if (countDownFinished) {
            return;
        }
        if (recordModel.mCountDownProgress == 0) {
            return;
        }
        if (progress >= recordModel.mCountDownProgress) {
            return;
        }
        if (progress != recordModel.mTempCaptureDuration) {
            return;
        }
        countDownFinished = true;
        recordProgress.setProgress(recordModel.mCountDownProgress);
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    /**
     * Reloads the bar from RecordModel: max from mCaptureMaxTime when positive, secondary from the
     * recorded duration capped at the mode length, progress from mCountDownTime; then it may
     * restore a saved point and redraws needle and labels.
     */
    private void syncProgressState() {
        if (recordModel.mCaptureMaxTime > 0) {
            recordProgress.setMax(recordModel.mCaptureMaxTime);
        }

        int secondaryProgress = (int) recordModel.mCaptureDuration;
        if (secondaryProgress > recordModel.mCaptureMaxTimeMode) {
            secondaryProgress = recordModel.mCaptureMaxTimeMode;
        }
        int progress = (int) recordModel.mCountDownTime;

        recordProgress.setProgress(progress);
        recordProgress.setSecondaryProgress(secondaryProgress);

        checkCountDownReached(secondaryProgress);

        updateNeedlePosition(recordProgress.getSecondaryProgress());
        updateProgressLabels(recordProgress.getProgress(), recordProgress.getSecondaryProgress());
    }

    /**
     * Offset is left padding less half the needle width, plus progress/max of the drawable width:
     * padding 20, needle 10, width 1000, 15000 of 60000 gives 20 - 5 + 250 = 265 px. The label
     * text shows the bar's secondary progress in whole seconds, not the argument.
     */
    private void updateNeedlePosition(int progress) {
        int left = recordProgress.getPaddingLeft();
        int needleWidth = timeNeedle.getWidth();
        float percent = (float) progress / (float) recordProgress.getMax();
        float width = percent * recordProgress.getProgressDrawable().getBounds().width();
        timeNeedle.setTranslationX((left - needleWidth / 2) + width);
        progressTimeText.setTranslationX((left - needleWidth / 2) + width);
        int progressSec = (int) (recordProgress.getSecondaryProgress() / 1000);
        progressTimeText.setText(progressSec + "s");
    }

    /**
     * Turns both progress values into needle translations with the same formula as
     * updateNeedlePosition, then animates between them over millSecond ms.
     */
    private void moveTimeNeedleByProgress(int progressLeft, int progressRight, int millSecond) {
        int left = recordProgress.getPaddingLeft();
        Rect bounds = recordProgress.getProgressDrawable().getBounds();
        int boundsWidth = bounds.width();
        float fromPercent = (float) progressLeft / (float) recordProgress.getMax();
        float fromPercentX = fromPercent * boundsWidth;
        float fromTranslationX = (left - timeNeedle.getWidth() / 2) + fromPercentX;
        float toPercent = (float) progressRight / (float) recordProgress.getMax();
        float toPercentX = toPercent * boundsWidth;
        float toTranslationX = (left - timeNeedle.getWidth() / 2) + toPercentX;
        MLog.info(TAG, "left=" + left
                + ",boundsWidth=" + boundsWidth
                + ",fromPercent=" + fromPercent
                + ",fromPercentX=" + fromPercentX
                + ",fromTranslationX=" + fromTranslationX
                + "toPercent=" + toPercent
                + ",toPercentX=" + toPercentX
                + ",toTranslationX=" + toTranslationX);
        moveTimeNeedleAnimation(fromTranslationX, toTranslationX, millSecond);
    }

    /**
     * offset and endTime are the start and end translationX in pixels; nothing animates when the
     * player has no path.
     */
    private void moveTimeNeedleAnimation(float offset, float endTime, int fallbackMillSecond) {
        if (!hasMusicTrack()) {
            return;
        }
        MLog.info(TAG, "fallbackMillSecond =" + fallbackMillSecond);
        needleAnimator = ViewAnimator.animate(new View[]{timeNeedle})
                .translationX(offset, endTime)
                .duration(fallbackMillSecond)
                .onStart(this::onNeedleAnimationStart)
                .onStop(this::onNeedleAnimationStop)
                .start();
    }

    private void onNeedleAnimationStart() {

    }

    /**
     * When the preview finishes, playback stops and the bar is reloaded from RecordModel.
     */
    private void onNeedleAnimationStop() {
        MLog.info(TAG, "moveTimeNeedleAnimation onStop()");
        pause();
        syncProgressState();
    }

    /**
     * Moves the thumb and its label to progress, doing nothing while progress is below secondary.
     * If both fall in the same whole second, for example 10800 and 10000, the label is blank and
     * the hint shows the default prompt; otherwise both show progress to one decimal, 12500 as
     * 12.5. The hint is left as it is while a blocking expression is current.
     */
    public void updateProgressLabels(int progress, int secondaryProgress) {
        if (progress < secondaryProgress) {
            return;
        }
        int left = recordProgress.getPaddingLeft();
        float percent = (float) progress / (float) recordProgress.getMax();
        float width = percent * recordProgress.getProgressDrawable().getBounds().width();
        float delayTextTrans = (left - thumbView.getWidth() / 2) + width;
        thumbView.setTranslationX(delayTextTrans);
        autoPauseTimeText.setTranslationX(delayTextTrans);
        float progressStr = (float) (recordProgress.getProgress() / 1000.0);
        int progressSec = recordProgress.getProgress() / 1000;
        int secondaryProgressSec = recordProgress.getSecondaryProgress() / 1000;
        if (Math.abs(progressSec - secondaryProgressSec) < 1) {
            autoPauseTimeText.setText("");
            if (!isCurrentExpressionBlocking(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
                hintText.setText("拖动指针设置自动暂停");
            }
        } else {
            autoPauseTimeText.setText(formatSeconds(progressStr) + "s");
            if (!isCurrentExpressionBlocking(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
                hintText.setText("将在第" + formatSeconds(progressStr) + "s自动暂停拍摄");
            }
        }
    }

    /**
     * Locale.ENGLISH keeps a dot as decimal separator whatever the device locale.
     */
    public String formatSeconds(float seconds) {
        return String.format(Locale.ENGLISH, "%.1f", seconds).toString();
    }

    /**
     * Any id other than the six and three second buttons means no delay; the reported codes are 3,
     * 2 and 1 for 6, 3 and 0 seconds.
     */
    private void onDelayModeSelected(@IdRes int resId) {
        if (resId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            RecordStatisticReporter.reportCountDownSet("3");
        } else if (resId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            RecordStatisticReporter.reportCountDownSet("2");
        } else {
            delaySeconds = 0;
            RecordStatisticReporter.reportCountDownSet("1");
        }

        if (delayModeCallBack != null) {
            delayModeCallBack.onDelayMode(delaySeconds);
        }
    }

    /**
     * Values other than 6 and 3 check the zero-second button.
     */
    private void selectDelayMode(int delayMode) {
        if (delayMode == 6) {
            delayIntervalGroup.check(R.id.rbDelaySixSecond);
        } else if (delayMode == 3) {
            delayIntervalGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayIntervalGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * Sets the mode length from the button (an unknown id keeps the old one), then the limit: the
     * mode length, or the music length when a track is set and shorter. Mode 60000 with a 45000 ms
     * track gives 45000; with no music path it stays 60000.
     */
    private void onTotalTimeSelected(@IdRes int resId) {
        if (resId == R.id.record_time_twenty) {
            recordModel.mCaptureMaxTimeMode = 15 * 1000;
            ToastUtil.showToastWithDuration("已选择20s拍摄模式", 500);
        } else if (resId == R.id.record_time_fifty) {
            recordModel.mCaptureMaxTimeMode = 60 * 1000;
            ToastUtil.showToastWithDuration("已选择50s拍摄模式", 500);
        }
        if (BlankUtil.isBlank(recordModel.mMusicPath) || recordModel.mMusicDuration <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else {
            if (recordModel.mMusicDuration < recordModel.mCaptureMaxTimeMode) {
                recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
        }
        syncProgressState();
        if (getProgressComponent() != null) {
            getProgressComponent().resetProgress();
            getProgressComponent().setMaxProgress(recordModel.mCaptureMaxTime);
            // The marker is shown at the chosen point only while the saved auto-pause time is
            // below the new limit.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime) {
                getProgressComponent().seekCountDownPoint(recordProgress.getProgress());
            } else {
                getProgressComponent().setCountDownPointVisibility(View.INVISIBLE);
            }
        }
        // Redrawn because the waveform window depends on the mode length.
        drawBeatWaveform();
    }

    /**
     * Any mode other than 15000 checks the other button.
     */
    private void selectTotalTimeButton() {
        if (recordModel.mCaptureMaxTimeMode == 15 * 1000) {
            totalTimeGroup.check(R.id.record_time_twenty);
        } else {
            totalTimeGroup.check(R.id.record_time_fifty);
        }
    }

    /**
     * While a blocking expression is current, the bar is disabled, dimmed and filled to the limit
     * (progress 0, secondary at max) with the needle hidden, so no point can be set; otherwise the
     * controls are enabled again.
     */
    private void applyExpressionLockState() {
        if (isCurrentExpressionBlocking(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
            hintText.setText("有声表情不支持自动暂停");
            recordProgress.setEnabled(false);
            recordProgress.setClickable(false);
            recordProgress.setProgress(0);
            recordProgress.setSecondaryProgress(recordModel.mCaptureMaxTime);
            timeNeedle.setVisibility(View.INVISIBLE);
            thumbView.setEnabled(false);
            thumbView.setClickable(false);
            recordProgress.setAlpha(0.4f);
            autoPauseTimeText.setTextColor(Color.parseColor("#80" + "FFFFFF"));
        } else {
            hintText.setText("拖动指针设置自动暂停");
            recordProgress.setEnabled(true);
            recordProgress.setClickable(true);
            timeNeedle.setVisibility(View.VISIBLE);
            thumbView.setEnabled(true);
            thumbView.setClickable(true);
            recordProgress.setAlpha(1.0f);
            autoPauseTimeText.setTextColor(Color.parseColor("#fff222"));
        }
    }

    /**
     * Blocking means the current expression of this type has operationType "1"; a missing service
     * or no current expression counts as not blocking.
     */
    public boolean isCurrentExpressionBlocking(GroupExpandJson.ExpressionType expressionType) {
        IExpressionCore expressionCore = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
        ExpressionInfo expressionInfo = expressionCore == null ? null : expressionCore.getCurrentExpression(expressionType);
        if (expressionInfo != null) {
            return expressionInfo.operationType.equals("1");
        }
        return false;
    }

    /**
     * Reads the player's own path, not RecordModel's music path.
     */
    public boolean hasMusicTrack() {
        return !StringUtils.isEmpty(musicPlayer.getPath());
    }

    /**
     * Seeks to the track's start offset plus progress: start offset 5000 and progress 16000 play
     * from 21000 ms. Nothing happens with a blocking expression, no player or no music path.
     */
    public void start(int progress) {
        if (isCurrentExpressionBlocking(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
            MLog.info(TAG, "[startPlay] isExpressionVoice = true");
            return;
        }
        String path = recordModel.mMusicPath;
        if (musicPlayer == null || StringUtils.isEmpty(path)) {
            return;
        }
        musicPlayer.setPlaying(true);
        int seek = recordModel.mMusicStartTime + progress;
        musicPlayer.seekPosition(seek).setPlaying(true);
    }

    public void pause() {
        MLog.info(TAG, "pausePlay");
        musicPlayer.setPlaying(false);
    }

    /**
     * Released resources are set to null, so a repeated call skips the player and any subscription
     * already cleared.
     */
    public void releaseResources() {
        MLog.info(TAG, "destroy() ");
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (beatConfigDisposable != null && !beatConfigDisposable.isDisposed()) {
            beatConfigDisposable.dispose();
            beatConfigDisposable = null;
        }
        if (extraDisposable != null && !extraDisposable.isDisposed()) {
            extraDisposable.dispose();
            extraDisposable = null;
        }
    }

    /**
     * Called through the binder for each BooleanFlagMessage; an enabled message closes a showing
     * dialog, allowing state loss so it also works after state was saved.
     */
    @MessageBinding
    public void onGuideShow(BooleanFlagMessage msg) {
        MLog.debug(TAG, "onGuideShow:" + (msg == null ? "null event" : "isShow：" + msg.enabled));
        if (msg.enabled) {
            if (isShowing()) {
                this.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Skipped without music info; the Disposable is kept so releaseResources can cancel the
     * request.
     */
    private void loadBeatConfig() {
        if (recordModel.musicInfo == null) {
            return;
        }
        musicDurationMs = com.dralavo.arch.ComponentRegistry.getComponent(IMusicStoreCore.class).getDuration(recordModel.musicInfo.musicPath);
        beatConfigDisposable = MusicDataRepository.getInstance().getMusicBeatConfig(recordModel.musicInfo.id, recordModel.musicInfo.beatConfigPath).subscribe(musicBeatConfig -> onBeatConfigLoaded(musicBeatConfig), throwable -> onBeatConfigError(throwable));
    }

    /**
     * Keeps the entries so total-time changes can redraw the waveform later.
     */
    private void onBeatConfigLoaded(MusicBeatConfig musicBeatConfig) throws Exception {
        pcmInfos = musicBeatConfig.mPcmInfos;
        drawBeatWaveform();
    }

    /**
     * A missing config is only logged; the bar keeps its current background.
     */
    private static void onBeatConfigError(Throwable throwable) throws Exception {
        MLog.warn(TAG, "no beat config");
    }

    /**
     * The window starts at mMusicStartTime and spans the music length capped at the mode length.
     * 100 entries over a 50000 ms track, start 10000, a 40000 ms music length and mode 15000 give
     * indexes 20 to 50. An empty or out-of-range slice draws nothing.
     */
    private void drawBeatWaveform() {
        if (pcmInfos == null || pcmInfos.isEmpty() || musicDurationMs <= 0) {
            return;
        }
        int maxPinCount = pcmInfos.size();
        int maxRecordDuration = recordModel.mMusicDuration;
        if (maxRecordDuration > recordModel.mCaptureMaxTimeMode) {
            maxRecordDuration = recordModel.mCaptureMaxTimeMode;
        }
        int startPinIndex = (int) ((recordModel.mMusicStartTime / 1.0f / musicDurationMs) * maxPinCount);
        int endPinIndex = (int) ((recordModel.mMusicStartTime + maxRecordDuration) / 1.0f / musicDurationMs * maxPinCount);
        if (endPinIndex <= startPinIndex || endPinIndex > maxPinCount) {
            return;
        }

        // Bitmap width is the screen width less 62 dp, split evenly among the entries in the
        // slice.
        float beatWidth = ResolutionUtils.getScreenWidth(getContext()) - ResolutionUtils.convertDpToPixel(62.0f, getContext());
        float pinWidth = beatWidth / (float) (endPinIndex - startPinIndex);
        List<PcmInfo> subPcmInfos = new ArrayList<>();
        subPcmInfos.addAll(pcmInfos.subList(startPinIndex, endPinIndex));
        float beatHeight = ResolutionUtils.convertDpToPixel(30, getContext());
        Bitmap bitmap = Bitmap.createBitmap((int) (pinWidth * (endPinIndex - startPinIndex)), (int) beatHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.parseColor("#aaaaaa"));
        RectF rectF = new RectF(0, 0, 0, 0);
        float beatStart = 0;
        for (PcmInfo pcmInfo : subPcmInfos) {
            // Bar height is strengthRatio percent of 30 dp, centred vertically; zero-height bars
            // are not drawn but still take their slot.
            float pinSpaceHeight = beatHeight * pcmInfo.strengthRatio / 100;
            float beatEnd = beatStart + pinWidth;
            float topY = (beatHeight - pinSpaceHeight) / 2;
            float bottomY = topY + pinSpaceHeight;
            if (pinSpaceHeight != 0) {
                rectF.left = beatStart;
                rectF.top = topY;
                rectF.right = beatEnd;
                rectF.bottom = bottomY;
                canvas.drawRect(rectF, paint);
            }
            beatStart = beatEnd;
        }
        canvas.save();
        canvas.restore();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Set as the seek bar background so the bars sit under the track.
        recordProgress.setBackground(drawable);
    }

    /**
     * Looked up by name from the shared component manager; every caller here checks for null
     * before use.
     */
    private RecordProgressBarComponent getProgressComponent() {
        return (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }
}
