/*
 * Drives the recording progress bar from the shared recordModel. A main-thread Handler loop adds a
 * speed-dependent step to the current segment's clock, computes the total captured time, and
 * pushes it into the ProgressBar. About every 100 ms of segment time it runs a check that unlocks
 * the finish button at 2000 ms, stops recording at the countdown point or at the max time, and
 * refreshes the seconds label. Break points are 1dp white views in pointLayout, placed in
 * proportion to the bar width, and their times are pushed onto recordModel stacks so deletion and
 * restore can use them. setView must run first, because it binds the views and zeroes the model
 * state that the other methods read.
 */
package com.bi.minivideo.main.camera.record.component.progressbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.DensityUtil;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.yy.mobile.util.log.MLog;

import java.util.Locale;

/**
 * 点击录制的时候的进度条部分
 * 负责进度条和编辑时间
 */
public class RecordProgressBarComponent extends RecordComponent {
    private static final String TAG = "RecordProgressBar";

    // 进度条最小时间点
    public View leastPointView;
    // 进度条 time-point ，每有一个打断点，就会有一个点标志时长时间点
    public RelativeLayout pointLayout;
    // 进度条最大时间点 倒计时点，用于标识当前录制最大时长点
    public View countdownPointView;
    // 进度条
    public ProgressBar progressBar;
    // 录制时长
    public TextView recordTimeText;

    /**
     * Both runnables touch views, so they are posted to the main looper. Stopping, hitting a limit
     * and onDestroy remove autoProgressRunnable from this handler.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Caches the measured width of rl_progress. It stays 0 until a positive width is read, so
     * getProgressBarWidth keeps re-measuring until layout has happened.
     */
    private int progressBarWidth = 0;//滑动条的Width

    /**
     * Checked at the start of every tick, so clearing it ends the loop even if one tick is still
     * queued.
     */
    private boolean recording = false;
    /**
     * autoStep is the milliseconds added per tick and renderInterval is the delay between ticks;
     * startAutoProgress overwrites both.
     */
    private long autoStep = 30;
    private long renderInterval = 30;
    /**
     * 进度条根据录制 speed mode 推进
     */
    private Runnable autoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick can still fire after a stop has cleared the flag; it returns without posting
            // again, which ends the loop.
            if (!recording) {
                return;
            }
            // millSecond counts only the current segment, starting from 0 in startAutoProgress.
            recordModel.millSecond += autoStep;
            // When there is more than one break point and some time is already captured, the total
            // is the time before this segment plus this segment's time. For example, mLastTime
            // 3000 and millSecond 500 give 3500. Otherwise the segment time is the total.
            if (recordModel.mCaptureDuration > 0 && recordModel.mBreakPoints > 1) {
                recordModel.mCaptureDuration = recordModel.mLastTime + recordModel.millSecond;
            } else {
                recordModel.mCaptureDuration = recordModel.millSecond;
            }
            if (progressBar != null) {
                int currentProgress = (int) recordModel.mCaptureDuration;
                int lastProgress = progressBar.getProgress();
                // The bar only moves forward; a value at or below the current progress leaves it
                // untouched.
                if (currentProgress > lastProgress) {
                    progressBar.setProgress(currentProgress);
                }
                MLog.debug(TAG, "progress:" + currentProgress + "/" + lastProgress + "/" + progressBar.getMax()
                        + " duration:" + recordModel.mCaptureDuration);
            }
            // Throttles progressUpdater to once per 100 ms of segment time. With a step of 54 it
            // runs at 108, 216 and so on, which is every second tick.
            if (recordModel.millSecond - recordModel.mLastNoticeTime >= 100) {
                recordModel.mLastNoticeTime = recordModel.millSecond;
                progressUpdater.run();
            }
            // The tick reschedules itself, so the loop runs until the flag is cleared or the
            // callbacks are removed.
            uiHandler.postDelayed(this, renderInterval);
        }
    };
    /**
     * 不同的录制速度，设置不同的 时长刷新速度，时间显示 eg 15.3s
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // 2000 ms is the minimum length a recording needs before it can be finished.
            if (recordModel.mCaptureDuration >= 2000) {
                // 大于等于最小录制时间，可点击完成按钮
                enableFinishButton();
                // 已经到达了最小录制时间，隐藏那个标志点，表示可以点击完成了
                leastPointView.setVisibility(View.INVISIBLE);
            }
            // The countdown stop only applies when the countdown point lies below the max time.
            // The reset value of 60000 keeps this check inactive for any max up to 60000.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime &&
                    recordModel.mCaptureDuration >= recordModel.mCountDownTime) {
                // 进度 == 倒计时的点，进行时长就自动停止
                ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).stopRecordAtCountDown();
                // Clears the flag and removes the queued tick so no further progress is added
                // after the stop. hideCountDownPoint then sets mCountDownTime back to 60000.
                recording = false;
                uiHandler.removeCallbacks(autoProgressRunnable);
                hideCountDownPoint();
            }
            //录制进度超过录制最大值，录制自动结束
            if (recordModel.mCaptureDuration >= recordModel.mCaptureMaxTime) {
                ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).stopRecordAtMaxTime();
                // Notifies all components that recording has finished, after the process component
                // has stopped the recording at the max time.
                componentManager.onRecordFinish();
                recording = false;
                uiHandler.removeCallbacks(autoProgressRunnable);
            } else {
                // The label is only updated while below the max time; the finish path leaves the
                // last shown value in place.
                MLog.debug(TAG, "mRecordingTimeTV setText : " + recordModel.mCaptureDuration / 1000f + "s");
                // 左下角显示
                recordTimeText.setText(String.format(Locale.ENGLISH, "%.1fs", recordModel.mCaptureDuration / 1000f));
            }
        }
    };

    @Override
    public void setView(View view) {
        // Views are bound before initProgressBar, which dereferences them and resets the model.
        super.setView(view);
        leastPointView = view.findViewById(R.id.least_point);
        pointLayout = view.findViewById(R.id.point_layout);
        countdownPointView = view.findViewById(R.id.countdown_point);
        progressBar = view.findViewById(R.id.progress_horizontal);
        recordTimeText = view.findViewById(R.id.record_time_tv);
        initProgressBar();
    }

    /**
     * 进度条初始化
     */
    private void initProgressBar() {
        MLog.info(TAG,"initProgressBar");
        //进度条处理
        resetProgress();

        // 点击录制开始和停止期间的变化
        //自定义进度条断点总数
        recordModel.mBreakPoints = 0;
        // mBreakPointTimes is used as a stack with a base entry of 0. onRestore starts at index 1,
        // so this base entry never gets a marker.
        recordModel.mBreakPointTimes.clear();
        recordModel.mBreakPointTimes.push(0);

        //删除的时候，流程会不一样
        recordModel.mDeleteSelected = false;
        //累计时长初始化为0
        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();

        // Sends the zeroed break point count to the ISmallVideoCore service.
        tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
    }


    // sdk进度值相关
    /**
     * 设置最大的progress进度值
     *
     * @param progress 要设置的值
     */
    public void setMaxProgress(int progress) {
        progressBar.setMax(progress);
    }

    /**
     * 设置当前的progress进度值
     *
     * @param progress 要设置的值
     */
    public void setProgressValue(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * 设置当前的SecondaryProgress进度值
     *
     * @param progress 要设置的值
     */
    public void setSecondaryProgressValue(int progress) {
        progressBar.setSecondaryProgress(progress);
    }


    /**
     * 初始化mCapturingProgress的progress和minPoint的位置
     */
    public void resetProgress() {
        MLog.info(TAG, "setProgressAndLeastPoint ：mCapturingProgress.setProgress(0)");
        // 有录制进度，不更新
        if (recordModel.mCaptureDuration > 0) {
            return;
        }
        //设置progress最大进度值
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        //设置最小点位置
        updateLeastPoint();
    }

    /**
     * 根据当前时间设置最小点时间的位置
     */
    public void updateLeastPoint() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int progressBarWidth = getProgressBarWidth();
        MLog.info(TAG, "resetLeastPoint ：getProgressBarWidth===" + progressBarWidth);
        // Falls back to 15000 ms when no mode length is set, and to the mode length when no max is
        // set. This also guards the division below against 0.
        if (recordModel.mCaptureMaxTimeMode <= 0) {
            recordModel.mCaptureMaxTimeMode = 15000;//正常模式时长
        }
        // The 2000 ms marker sits at width × 2000 / max. For example, 900 px and 15000 ms give a
        // left margin of 120 px.
        if (recordModel.mCaptureMaxTime <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        //把2秒的位置算出来，非常重要,动态计算 大于2秒的位置
        lp.leftMargin = (progressBarWidth * 2000) / recordModel.mCaptureMaxTime;
        leastPointView.setLayoutParams(lp);
        leastPointView.setVisibility(View.VISIBLE);
    }


    /**
     * Measures the rl_progress container, not the ProgressBar itself. Before layout this returns
     * 0, which puts every marker at 0.
     */
    private int getProgressBarWidth() {//如果当前progressbar 已经获取宽度了 就不用再获取一次.
        if (progressBarWidth <= 0) {
            View line = view.findViewById(R.id.rl_progress);
            progressBarWidth = line.getMeasuredWidth();
        }
        return progressBarWidth;
    }

    /**
     * 刷新最小点的位置，相当于重新绘制
     */
    public void refreshProgressLayout() {
        // The old max is saved before it is replaced, so existing break markers can be rescaled
        // below.
        int lastMax = progressBar.getMax();
        int secondProgress = progressBar.getSecondaryProgress();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(recordModel.mCaptureMaxTime);
        // Changes the secondary progress and then restores it, so the value ends unchanged while
        // the bar is made to update.
        progressBar.setSecondaryProgress(secondProgress + 1);
        progressBar.setSecondaryProgress(secondProgress);
        //设置最小点位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int progressBarWidth = getProgressBarWidth();
        if (recordModel.mCaptureMaxTimeMode <= 0) {
            recordModel.mCaptureMaxTimeMode = 15000;
        }
        if (recordModel.mCaptureMaxTime <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        lp.leftMargin = (progressBarWidth * 2000) / recordModel.mCaptureMaxTime;
        leastPointView.setLayoutParams(lp);
        int newMax = progressBar.getMax();

        if (pointLayout != null && pointLayout.getChildCount() > 0) {
            for (int i = 0; i < pointLayout.getChildCount(); i++) {
                View pointView = pointLayout.getChildAt(i);
                RelativeLayout.LayoutParams pointLp = (RelativeLayout.LayoutParams) pointLayout.getChildAt(i).getLayoutParams();
                // Rescales each marker by old max / new max using integer math that truncates. For
                // example, a marker at 300 px with max 15000 moves to 75 px when the max becomes
                // 60000.
                pointLp.leftMargin = pointLp.leftMargin * lastMax / newMax;
                pointView.setLayoutParams(pointLp);
            }
        }
    }

    /**
     * 设置最小点的可见性
     *
     * @param visibility 可见性
     */
    public void setLeastPointVisibility(int visibility) {
        leastPointView.setVisibility(visibility);
    }


    /**
     * 动态增加一个打断的标志点
     * 这个打点是表示停止录制的时候，用来表示时间点位置的 。。
     */
    public void addBreakPoint() {
        if (pointLayout == null) {
            return;
        }
        // Ensures a positive max before dividing, using the max time or else the mode length.
        if (progressBar.getMax() <= 0) {
            progressBar.setMax(recordModel.mCaptureMaxTime > 0 ? recordModel.mCaptureMaxTime : recordModel.mCaptureMaxTimeMode);
        }
        int curProgress = progressBar.getProgress();
        // 根据progress的值比上progressbar最大值，就可以获取当前增加点的剩余位置，进而算出左边距
        int left = (getProgressBarWidth() * curProgress) / progressBar.getMax();
        // 如果 >=0 且位置不超过进度条宽度 则可以在进度条里面给它加个白点，表示增加了一个打断点
        if (left >= 0 && left <= getProgressBarWidth()) {
            // Each marker is 1dp wide and fills the layout's height; its left margin is the
            // current progress scaled to the bar width.
            int width = (int) DensityUtil.dpToPx(1.0f, activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.leftMargin = left;

            View view = new View(activity);
            view.setBackgroundColor(Color.WHITE);
            // 将白点布局加到 pointLayout
            pointLayout.addView(view, lp);
            // 就是一种记录，方便后面 主要是断点删除的时候 有时间范围记录，进度条顺序展示
            // 这里先加上， 删除之前的时候，再弹出
            recordModel.mBreakPointTimes.push((int) recordModel.mCaptureDuration);

            // mLastTime becomes the base that autoProgressRunnable adds the next segment's time
            // to.
            recordModel.mLastTime = recordModel.mCaptureDuration;
            // The previous audio end is pushed onto the audio stack before it is replaced by the
            // current total.
            recordModel.mAudioBreakPointTimes.push((int) recordModel.mAudioLastTime);
            recordModel.mAudioLastTime = (int) recordModel.mCaptureDuration;
        }
    }

    /**
     * 将tagPoint指点的位置增加一个标志点
     * 倒计时点移动的时候，会更新时间，然后就会倒退部分时间，
     * 导致这些时间点被删除， 这个时候需要重绘
     *
     * @param tagPoint 时间点（毫秒）
     */
    public void addBreakPointAt(int tagPoint) {
        // Only draws a marker and updates mLastTime; it pushes no times, because it redraws times
        // that are already stored. It divides by the current max, which onRestore sets before
        // calling it.
        if (pointLayout == null) {
            return;
        }

        // 剩余时间位置
        int left = (getProgressBarWidth() * tagPoint) / progressBar.getMax();
        if (left >= 0 && left <= getProgressBarWidth()) {
            int width = (int) DensityUtil.dpToPx(1.0f, activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.leftMargin = left;

            View view = new View(activity);
            view.setBackgroundColor(Color.WHITE);
            pointLayout.addView(view, lp);

            recordModel.mLastTime = recordModel.mCaptureDuration;
        }
    }

    /**
     * 当前单个删除后的刷新流程
     *
     * @param deleteFinished 是否删除完成
     */
    public void updateAfterDelete(boolean deleteFinished) {
        // Removes the newest marker only while a deletion is not yet finished. The label is
        // refreshed in both cases from the already-updated mCaptureDuration.
        if (!deleteFinished && pointLayout != null && pointLayout.getChildCount() > 0) {
            pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
        }
        recordTimeText.setText(String.format(Locale.ENGLISH, "%.1fs", recordModel.mCaptureDuration / 1000f));
    }

    @Override
    public void onResetCaptureUI() {
        if (progressBar != null) {
            MLog.info(TAG,"onResetCaptureUI ：mCapturingProgress.setProgress(0)");
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (pointLayout != null) {
            // Failures while clearing the markers are logged rather than thrown, so the rest of
            // the reset still runs.
            try {
                pointLayout.removeAllViews();
            } catch (Throwable e) {
                MLog.error(TAG, e.toString());
            }
        }
        recordTimeText.setVisibility(View.INVISIBLE);
        leastPointView.setVisibility(View.VISIBLE);
    }


    /**
     * 重置倒计时点，隐藏倒计时点进度点
     */
    public void resetCountDownPoint() {
        countdownPointView.setVisibility(View.INVISIBLE);
        // 60000 is the reset value that disables the countdown check in progressUpdater for any
        // max up to 60000.
        recordModel.mCountDownTime = 60000;
    }


    /**
     * 设置倒计时点的可见性
     *
     * @param visibility 可见性
     */
    public void setCountDownPointVisibility(int visibility) {
        countdownPointView.setVisibility(visibility);
    }

    /**
     * 根据传入的时间点，移动红点
     *
     * @param time 定位时间点（毫秒）
     */
    public void seekCountDownPoint(float time) {
        int left;
        // Times beyond the max pin the point to the right end.
        if (time > progressBar.getMax()) {
            left = getProgressBarWidth() - countdownPointView.getWidth();
        } else {
            // Subtracts the point's own width so its right edge lands on the time. For example,
            // width 900, max 15000, time 10000 and a 20 px point give 580.
            left = (int) (getProgressBarWidth() * time / progressBar.getMax()) - countdownPointView.getWidth();
        }
        // When the result is negative, as it is for times very close to the start, nothing moves
        // and mCountDownTime keeps its old value.
        if (left >= 0 && left <= getProgressBarWidth()) {
            if (countdownPointView.getVisibility() != View.VISIBLE) {
                countdownPointView.setVisibility(View.VISIBLE);
            }
            final int finalMarginLeft = left;
            // Moves the point by translationX, posted to the view's queue.
            countdownPointView.post(() -> setCountDownTranslationX(finalMarginLeft));

            recordModel.mCountDownTime = (long) time;
        }
    }

    private void setCountDownTranslationX(int posx) {
        countdownPointView.setTranslationX(posx);
    }


    /**
     * 隐藏倒计时点，且重置倒计时
     */
    public void hideCountDownPoint() {
        MLog.info(TAG, "[hideCountDownPoint]");
        countdownPointView.setVisibility(View.INVISIBLE);
        recordModel.mCountDownTime = 60000;
    }

    @Override
    public void onRecordStart() {
        recordTimeText.setVisibility(View.VISIBLE);
    }

    /**
     * 按录制速度设置步长和刷新间隔，启动进度条的自动推进
     */
    public void startAutoProgress() {
        // Each speed mode sets a step and an interval. Modes 0 to 4 give 60/15, 60/30, 30/30,
        // 15/30 and 15/60 ms, and any other mode keeps the previous values.
        recording = true;
        if (recordModel.mSpeedMode == 0) {
            autoStep = 60;
            renderInterval = 15;
        } else if (recordModel.mSpeedMode == 1) {
            autoStep = 60;
            renderInterval = 30;
        } else if (recordModel.mSpeedMode == 2) {
            autoStep = 30;
            renderInterval = 30;
        } else if (recordModel.mSpeedMode == 3) {
            autoStep = 15;
            renderInterval = 30;
        } else if (recordModel.mSpeedMode == 4) {
            autoStep = 15;
            renderInterval = 60;
        }

        // The compound assignment truncates to long, so 60 becomes 54, 30 becomes 27 and 15
        // becomes 13.
        autoStep *= 0.9;

        // Each segment's clock starts at 0; the time before it is carried by mLastTime.
        recordModel.millSecond = 0;
        MLog.debug(TAG, "startAutoProgress step :" + autoStep + " render:" + renderInterval);

        uiHandler.post(autoProgressRunnable);
    }

    public void onSdkProgress(final float progress) {
        MLog.debug(TAG, "sdk progress :" + progress);

        // The SDK reports seconds. Taking the max means SDK progress can push the segment clock
        // forward but never back.
        recordModel.millSecond = Math.max(recordModel.millSecond, (long) (progress * 1000));
        // After startAutoProgress resets millSecond, the previous segment's notice time can exceed
        // it. Clamping it here lets the 100 ms throttle fire again.
        if (recordModel.mLastNoticeTime > recordModel.millSecond) {
            recordModel.mLastNoticeTime = recordModel.millSecond;
        }
    }

    @Override
    public void onPreStopRecord() {
        super.onPreStopRecord();

        //停止录制后重置倒计时点位置
        resetCountDownPoint();
        recording = false;
        // Stops the tick loop in the same step that resets the countdown point.
        uiHandler.removeCallbacks(autoProgressRunnable);
    }

    @Override
    public void onRecordStop() {
        recordTimeText.setVisibility(View.INVISIBLE);
    }

    // 当录制进度达到两秒的时候，你点击完成按钮进行
    private void enableFinishButton() {
        // mFinishBtn may be null, so the button is only touched when present.
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setClickable(true);
            // When mCaptureButtonStatus is 1, the button is enabled but its visibility and image
            // are left unchanged.
            if (recordModel.mCaptureButtonStatus != 1) {
                recordModel.mFinishBtn.setVisibility(View.VISIBLE);
                recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            }
        }
    }

    @Override
    public void onRestore() {
        // 类似页面初始化
        MLog.info(TAG, "RecordProgessBarOnRestore===" + recordModel.mCaptureDuration);
        // Re-sends the restored break point count to the core service.
        tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
        // With at least one recorded segment, the music entry is hidden, the preview's recording
        // state is restored and an exit is reported.
        if (recordModel.mBreakPoints > 0) {
            ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);
            ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).restoreRecordingState();
            RecordStatisticReporter.reportRecordExit();
        }
        // The max is set before the progress and before the markers below, which divide by it.
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress((int) recordModel.mCaptureDuration);
        updateLeastPoint();
        ((LocalVideoComponent) componentManager.getComponent("LocalVideoComponent")).restoreLocalVideo();
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        ((MaterialEntryComponent) componentManager.getComponent("MaterialEntryComponent")).restoreEntry();
        RecordComponent componentMvOne = componentManager.getComponent("NewMaterialMvEntryComponent");
        // This component is looked up and restored only if it exists and has the expected type.
        if (componentMvOne != null && componentMvOne instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) componentMvOne).restoreMvEntry();
        }
        // Uses the same 2000 ms threshold as progressUpdater. Below it, the button is shown dimmed
        // at half alpha and disabled.
        if (recordModel.mCaptureDuration >= 2000) {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setAlpha(1f);
            leastPointView.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setAlpha(0.5f);
            recordModel.mFinishBtn.setEnabled(false);
        }
        // 多断点恢复
        for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
            // Redraws one marker per stored break time, skipping the base 0 entry.
            addBreakPointAt(recordModel.mBreakPointTimes.get(i));
        }
        // 显示录制进度
        recordTimeText.setText(String.format(Locale.ENGLISH, "%.1fs", recordModel.mCaptureDuration / 1000f));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both runnables so no queued tick or check runs after destroy.
        if (uiHandler != null) {
            recording = false;
            uiHandler.removeCallbacks(autoProgressRunnable);
            uiHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public String getComponentName() {
        return "RecordProgressBar";
    }
}
