/*
 * Drives the record screen's capture button. setView looks up the views and calls bindListeners,
 * which attaches tap, long-press and release callbacks to the drag layout, click handlers to the
 * finish and delete buttons, and posts the SVGA animation load. Tap and long-press run the same
 * guard chain: remaining record time, enable flag, video directory, then free space. After that
 * they call onCaptureBtnClick, which chooses countdown, start or pause from the presenter's
 * capture and record state. The record-process and speed-bar components are fetched by name from
 * componentManager on each use, and start/stop bus messages enter the same path.
 */
package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.capturebutton.CaptureButton;
import com.bi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.bi.minivideo.main.camera.record.capturebutton.LocationRange;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.event.RecordStartMessage;
import com.bi.minivideo.main.camera.record.event.RecordStopMessage;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.utils.HiidoReporter;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class CaptureBtnComponent extends RecordComponent {
    private static final String TAG = "CaptureBtnComponent";

    // 录制控制按钮
    public CaptureButton captureButton;
    public DragViewLayout dragViewLayout;
    /**
     * Bound to the main looper so svgaLoadTask and its retries run on the UI thread; onDestroy
     * removes its pending posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setView(View rootView) {
        super.setView(rootView);
        captureButton = rootView.findViewById(R.id.button_capture_video);
        dragViewLayout = rootView.findViewById(R.id.capture_control_area);
        // The drag layout receives the presenter and recordModel set up by the base class, so
        // super.setView must run first.
        dragViewLayout.setPresenter(presenter);
        dragViewLayout.setRecordModel(recordModel);
        // The finish and delete buttons are stored on recordModel, and bindListeners reads them
        // from there, so these assignments must come before it.
        recordModel.mFinishBtn = rootView.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = rootView.findViewById(R.id.delete_record);
        bindListeners();
    }

    private void bindListeners() {
        // Posted rather than run directly, so parsing starts on a later main-loop pass; the button
        // and drag layout are only enabled in the parse's onComplete.
        mainHandler.post(svgaLoadTask);
        dragViewLayout.setOnCaptureBtnPressListener(new DragViewLayout.OnCaptureButtonCallback() {
            @Override
            public void onTouchDown() {
                // When no animation is playing, the current one is stopped, fill-after keeps the
                // last frame, and a single loop of the range from 0 to 6 is played.
                if (!captureButton.isAnimating()) {
                    captureButton.stopAnimation();
                    captureButton.setFillAfter(true);
                    captureButton.setLoops(1);
                    captureButton.startAnimation(new LocationRange(0, 6), false);
                }
            }

            @Override
            public void onClick() {
                // Taps that CommonUtils.isFastClick(400) reports as too quick are dropped before
                // any check or report.
                if (CommonUtils.isFastClick(400)) {
                    return;
                }
                MLog.info(TAG, "[captureButton] mCaptureControlArea onclick!");
                // Net recorded time is capture duration minus clipped duration. For example, with
                // 15000 captured, 0 clipped and a max of 15000, 15000 >= 15000, so the full toast
                // is shown.
                if (recordModel.mCaptureDuration - recordModel.mClipDuration >= recordModel.mCaptureMaxTime) {
                    ToastUtil.showToast(activity.getString(R.string.has_record_full));
                    return;
                }
                if (!recordModel.captureBtnEnable) {
                    ToastUtil.showToast(StringUtils2.isEmpty(recordModel.captureBtnEnableHint)
                            ? "" : recordModel.captureBtnEnableHint);
                    return;
                }
                if (!ensureVideoDir()) {
                    // 录制失败提示
                    ToastUtil.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                    KLog.e(TAG, "Video Dir Create Failed, return");
                    return;
                }

                // 判断存储空间
                if (!checkAvailableSpace()) {
                    return;
                }

                // mCaptureButtonStatus records the gesture that triggered recording: 0 for a tap,
                // 1 for a long press, 2 for a long-press release.
                recordModel.mCaptureButtonStatus = 0;
                onCaptureBtnClick();

                // Reports event 14101/0022. key1 is "2" once some duration exists and "1"
                // otherwise, and key2 marks a tap; the long-press report differs only in key2.
                Map<String, String> map = new HashMap<String, String>(3);
                map.put("key1", recordModel.mCaptureDuration > 0 ? "2" : "1"); // 1: 视频第一次录制；2：视频第二次及后续录制（增加段落）
                map.put("key2", "1");// 1:单击；2:长按住

                map.put("key3", CameraModel.getInstance().getDraftId() + "");// 草稿id
                map.put("key4", RecordStatisticReporter.getRecordInfoText()); // 录制信息
                map.put("key5", getFilterId());//滤镜id
                HiidoReporter.INSTANCE.reportMapEvent("14101", "0022", map);
            }

            @Override
            public void onLongPress() {
                MLog.info(TAG, "[captureButton] mCaptureControlArea onLongPress!");
                // Same guard chain as onClick, but without the fast-click debounce.
                if (recordModel.mCaptureDuration - recordModel.mClipDuration >= recordModel.mCaptureMaxTime) {
                    ToastUtil.showToast(activity.getString(R.string.has_record_full));
                    return;
                }
                if (!recordModel.captureBtnEnable) {
                    ToastUtil.showToast(StringUtils2.isEmpty(recordModel.captureBtnEnableHint)
                            ? "" : recordModel.captureBtnEnableHint);
                    return;
                }
                if (!ensureVideoDir()) {
                    // 录制失败提示
                    ToastUtil.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                    KLog.e(TAG, "Video Dir Create Failed, return");
                    return;
                }

                // 判断存储空间
                if (!checkAvailableSpace()) {
                    return;
                }

                recordModel.mCaptureButtonStatus = 1;
                // The speed bar is hidden while a long-press recording runs; onLongPressUp shows
                // it again when isSpeedOn is set.
                if (componentManager.getComponent("SpeedBarComponent") != null) {
                    ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).hideSpeedBar();
                }
                onCaptureBtnClick();

                Map<String, String> map = new HashMap<String, String>(3);
                map.put("key1", (recordModel.mCaptureDuration > 0 ? "2" : "1"));// 1: 视频第一次录制；2：视频第二次及后续录制（增加段落）
                map.put("key2", "2");// 1:单击；2:长按住
                map.put("key3", CameraModel.getInstance().getDraftId() + "");// 草稿id
                map.put("key4", RecordStatisticReporter.getRecordInfoText()); // 录制信息
                map.put("key5", getFilterId());
                HiidoReporter.INSTANCE.reportMapEvent("14101", "0022", map);
            }

            @Override
            public void onLongPressUp() {
                MLog.info(TAG, "[captureButton] mCaptureControlArea onLongPressUp!");
                // When the button is disabled, a release only shows the hint, so neither the
                // status nor a pause request is applied.
                if (!recordModel.captureBtnEnable) {
                    ToastUtil.showToast(StringUtils2.isEmpty(recordModel.captureBtnEnableHint)
                            ? "" : recordModel.captureBtnEnableHint);
                    return;
                }
                recordModel.mCaptureButtonStatus = 2;
                if (recordModel.isSpeedOn) {
                    SpeedBarComponent component = (SpeedBarComponent) componentManager.getComponent("SpeedBarComponent");
                    if (component != null) {
                        component.showSpeedBar();
                    }
                }
                RecordProcessComponent component = getRecordProcessComponent();
                if (component != null) {
                    // A release always goes straight to pause instead of the toggle in
                    // onCaptureBtnClick.
                    component.pauseCaptureVideo();
                }
            }
        });

        recordModel.mFinishBtn.setOnClickListener(new RecordProcessComponent.SingleClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // This is a second debounce on top of SingleClickListener, with an 800 window.
                if (CommonUtils.isFastClick(800)) {
                    return;
                }

                // Any exception, including a null RecordProcessComponent from the lookup, is
                // caught and printed. If onFinishClick throws, the filter report is skipped.
                try {
                    getRecordProcessComponent().onFinishClick();
                    FilterModel.getInstance().onServerFilterItem(presenter.getCameraFilter().getCurrentEffect());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recordModel.mDeleteVideoBtn.setOnClickListener(new RecordProcessComponent.SingleClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                if (CommonUtils.isFastClick(800)) {
                    return;
                }
                try {
                    // As with finish, a missing RecordProcessComponent ends in a caught exception
                    // rather than a crash.
                    getRecordProcessComponent().onDeleteClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 解析拍摄按钮动画, 失败时重新投递
    private Runnable svgaLoadTask = new Runnable() {
        @Override
        public void run() {
            // A new parser is created on each attempt, using the activity as its context.
            SVGAParser svgaParser = new SVGAParser(activity);
            svgaParser.parse("capture_button.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    MLog.info(TAG, "CaptureBtn SVGA parse complete");
                    new SVGADrawable(videoItem);
                    // Clicks are enabled only after a successful parse.
                    captureButton.setClickable(true);
                    captureButton.setEnabled(true);
                    dragViewLayout.enableCapture();
                }

                @Override
                public void onError() {
                    MLog.error(TAG, "CaptureBtn SVGA parse error");
                    // Reposts itself after a failed parse, so loading retries on the main thread
                    // until it succeeds or onDestroy removes the pending post.
                    mainHandler.post(svgaLoadTask);
                }
            });
        }
    };

    /**
     * Resolves recordModel.mFilterName through the camera filter to its numeric id as a string. It
     * returns "" when there is no name, no presenter, no matching effect or no info.
     */
    private String getFilterId() {
        if (TextUtils.isEmpty(recordModel.mFilterName) || presenter == null) {
            return "";
        }
        LocalEffectItem localEffect = presenter.getCameraFilter().findEffectByName(recordModel.mFilterName);
        if (localEffect != null && localEffect.info != null) {
            return String.valueOf(localEffect.info.id);
        }
        return "";
    }

    /**
     * In capture state 2 or 3 the button toggles: not recording starts (with a countdown first
     * when mCaptureReadyMode > 0), and recording pauses. Any other state only starts. For example,
     * state 3 with getRecordState() true leads to pauseCaptureVideo. Every branch does nothing
     * when RecordProcessComponent is absent.
     */
    public void onCaptureBtnClick() {
        if (presenter == null) {
            return;
        }
        MLog.info(TAG, "onCaptureBtnClick " + presenter.getCaptureState());
        if (presenter.getCaptureState() == 2
                || presenter.getCaptureState() == 3) {
            if (!presenter.getRecordState()) {

                // 有准备模式时先倒计时
                if (recordModel.mCaptureReadyMode > 0) {
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCountdown();
                    }
                } else {
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCaptureVideo();
                    }
                }

            } else {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().pauseCaptureVideo();
                }
            }
        } else {
            // 有准备模式时先倒计时
            if (recordModel.mCaptureReadyMode > 0) {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCountdown();
                }
            } else {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCaptureVideo();
                }
            }
        }
    }


    public void startPointPress() {
        MLog.info(TAG, "startPointPress");
        // dragViewLayout is only assigned in setView, so these pass-throughs are no-ops before it
        // runs.
        if (dragViewLayout != null) {
            dragViewLayout.startPointPress();
        }
    }

    public void stopPointPress() {
        MLog.info(TAG, "stopPointPress");
        if (dragViewLayout != null) {
            dragViewLayout.stopPointPress();
        }
    }

    public void stopLongPress() {
        MLog.info(TAG, "stopLongPress");
        if (dragViewLayout != null) {
            dragViewLayout.stopLongPress();
        }
    }

    public void enableCaptureBtn(boolean enable) {
        MLog.info(TAG, "CaptureBtn enableCaptureBtn [enable:%b]", enable);
        // No null check: this requires setView to have assigned captureButton.
        captureButton.setClickable(enable);
        captureButton.setEnabled(enable);
    }

    private boolean checkAvailableSpace() {
        // The value is compared with 20 in whatever unit CommonFileUtils.getAvailableSize returns.
        long availableSize = CommonFileUtils.getAvailableSize();
        if (availableSize < 20) {
            // 当前存储空间不足，请先清理内存
            if (activity != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.no_enough_available_size);
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        }
        return true;
    }

    private boolean ensureVideoDir() {
        File dir = new File(recordModel.mSaveVideoPath);
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            KLog.i(TAG, "DIR NOT EXIST! mkdir %s -> %s", recordModel.mSaveVideoPath, res);
            // Success is judged by exists() after mkdirs, not by mkdirs' return value, which is
            // only logged.
            return dir.exists();
        }
        return true;
    }

    public void showAllBtn() {
        MLog.info(TAG, "CaptureBtn showAllBtn");
        captureButton.setVisibility(View.VISIBLE);
    }

    public void hideAllBtn() {
        MLog.info(TAG, "CaptureBtn hideAllBtn");
        // INVISIBLE hides the button but keeps its layout space.
        captureButton.setVisibility(View.INVISIBLE);
    }

    public void recordHideBtn() {
        MLog.info(TAG, "recordHideBtn");
    }

    private RecordProcessComponent getRecordProcessComponent() {
        // This may return null when no component is registered under that name; callers here
        // either check for null or catch the exception.
        return (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
    }

    @Override
    public void showRecordHomeFragment() {
        // Re-enables the button each time the record home fragment is shown.
        enableCaptureBtn(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // This only removes queued posts, stopping the SVGA retry chain; a parse already in
            // progress is not cancelled.
            mainHandler.removeCallbacks(svgaLoadTask);
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (dragViewLayout != null) {
            // Ensures the press animation finishes its stopped state once recording stops.
            dragViewLayout.ensureStopPressAnimation(true);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Capture state 7 leads to pausing and showing delete, with no null check on the
        // component. Other states set the state to 2 and play the press-start animation.
        if (presenter.getCaptureState() == 7) {
            getRecordProcessComponent().pauseAndShowDelete();
        } else {
            presenter.setCaptureState(2);
            if (dragViewLayout != null) {
                dragViewLayout.ensureStartPressAnimation(true);
            }
        }
    }

    @MessageBinding
    public void onCallStartRecordEvent(RecordStartMessage recordStartMessage) {
        // Reached through the SlyBinder on RecordStartMessage. It acts only when not already
        // recording and skips the max-time and enable checks used by taps.
        if (!presenter.getRecordState()) {
            if (!ensureVideoDir()) {
                // 录制失败提示
                ToastUtil.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                KLog.e(TAG, "Video Dir Create Failed, return");
                return;
            }

            // 判断存储空间
            if (!checkAvailableSpace()) {
                return;
            }

            recordModel.mCaptureButtonStatus = 0;
            onCaptureBtnClick();
        }
    }

    @MessageBinding
    public void onCallPauseRecordEvent(RecordStopMessage recordStopMessage) {
        // This is reached on RecordStopMessage only while recording. onCaptureBtnClick pauses only
        // in capture states 2 or 3, and in other states the same call starts recording.
        if (presenter.getRecordState()) {
            onCaptureBtnClick();
        }
    }

    @Override
    public String getComponentName() {
        return "CaptureBtnComponent";
    }
}
