/*
 * Runs segmented video recording on the camera screen. Each start writes a new numbered mp4
 * segment. A pause returns the UI to an editable state. A delete removes the last segment and
 * rolls back the stacks of breakpoint times. Finishing joins all segments into one file. Most
 * state lives in the shared recordModel and changes in step with the presenter, which does the
 * recording and music playback, while sibling components such as the progress bar, capture button
 * and shadow are looked up by name through componentManager. The merge result comes back later
 * through onMergeVideo, which either moves on to publishing or restores the controls, and the
 * parent view is told of changes through OnBaseRecordViewCallBack.
 */
package com.bi.minivideo.main.camera.record.component.recordprocess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bi.basesdk.util.DensityUtil2;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.TopicDataManager;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.game.IRecordGameComponentApi;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.clip.RecordAction;
import com.bi.minivideo.main.camera.record.countdown.ShortVideoCountdown;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.utils.RecordUtil;
import com.bi.utils.HiidoReporter;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.datamanager.b;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.MessageBinding;

/**
 * @Description 基础录制业务
 */
public class RecordProcessComponent extends RecordComponent {

    /**
     * Set true in onResume. A successful merge in onMergeVideo only navigates onward or notifies
     * the preview while this is true.
     */
    private boolean resumed;
    /**
     * Hooks into the parent view. It may be null, and nearly every call site checks for that
     * first.
     */
    private OnBaseRecordViewCallBack callBack;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by checkMusicResume after a restore when a music path exists. The next start of a later
     * segment uses it to restart the player and seek to mAudioLastTime, then clears it.
     */
    private boolean needResumeMusic = false;

    /**
     * Created lazily by showLoading and reused on later calls. onDestroy dismisses it and sets it
     * to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Overlay behind the countdown fragment. It is bound only in initViews, so updatePreviewLayout
     * must run before startCountdown or showRecordHomeFragment touches it.
     */
    private RelativeLayout cameraReadyArea;
    /**
     * Time in milliseconds of the last finishRecord call that acted. onDeleteClick ignores deletes
     * within 2000 ms of it, and a merge error sets it back to 0 so deleting works again at once.
     */
    private long lastFinishTime = 0L;


    public RecordProcessComponent() {
        RecordStatisticReporter.resetRecordInfo();
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    /**
     * Copies the layout's views into the shared recordModel so other components can reach them.
     * Its only caller is updatePreviewLayout, so these fields stay null until that runs.
     */
    private void initViews() {
        recordModel.rootView = (ViewGroup) view.findViewById(R.id.root_view);
        recordModel.mPreviewGLSurfaceView = (VideoSurfaceView) view.findViewById(R.id.glSurfaceView);
        recordModel.mSurfaceBgView = view.findViewById(R.id.surface_bg);
        recordModel.rootView.setVisibility(View.VISIBLE);
        recordModel.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
        cameraReadyArea = (RelativeLayout) view.findViewById(R.id.camera_ready_area);
        recordModel.mCloseRecordBtn = (ImageView) view.findViewById(R.id.close_record_btn);
        recordModel.mFinishBtn = (ImageView) view.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = (ImageView) view.findViewById(R.id.delete_record);
        recordModel.mGameNoticeImg = (ImageView) view.findViewById(R.id.game_notice_img);
        recordModel.mGameNoticeSVGA = (SVGAImageView) view.findViewById(R.id.game_notice_svga);
        recordModel.mRecordProgressbarArea = view.findViewById(R.id.rl_progress);
        recordModel.mRecordSettingArea = view.findViewById(R.id.record_setting_area);
        recordModel.mRecordMusicArea = view.findViewById(R.id.layout_music_entry);
        recordModel.mRecordExpressionArea = view.findViewById(R.id.expression_btn_icon);
        recordModel.mRecordCaptureArea = view.findViewById(R.id.capture_control_area);
    }

    /**
     * 控件不完全随屏幕等比例缩放的，需要针对预览宽高单独修改layoutParams
     */
    public void updatePreviewLayout() {
        initViews();
        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) recordModel.mPreviewGLSurfaceView.getLayoutParams());
        int width = DensityUtil2.getScreenWidth(activity);
        int height = DensityUtil2.getScreenHeight(activity);
        // keep a 16:9 preview that covers the whole screen
        double scaledHeight = width * 1.7777777777777777;
        // Worked example on a 1080x2340 screen: scaledHeight is 1920, which is below 2340, so
        // width becomes 2340 / 1.777… = 1316 and the preview spills past the sides. On a 1080x1800
        // screen the height becomes 1920 instead.
        if (scaledHeight > height) {
            height = (int) scaledHeight;
        } else {
            width = (int) (height / 1.7777777777777777);
        }
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        MLog.debug("RecordProcessComponent", "preview height = " + lp.height);
        MLog.debug("RecordProcessComponent", "preview width = " + lp.width);
        recordModel.mPreviewGLSurfaceView.setLayoutParams(lp);
    }



    /**
     * Starts one new segment. It returns with no effect unless the previous segment has stopped,
     * the camera opened, and the presenter is not already recording. It shares its lock with
     * handleRecordStop and finishRecord, so a start cannot interleave with stop handling. The
     * counter goes up before the path is built, so the third start writes <name>_3.mp4.
     */
    public synchronized void startCaptureVideo() {
        if (!recordModel.mHasStopped) {
            return;
        }
        if (!recordModel.openCameraSucceed) {
            return;
        }

        // With no segments yet, calls l() on both b.a() and a_2.a(). The same pair runs again
        // after the last segment is deleted and on a resume with no segments.
        if (recordModel.mBreakPoints <= 0) {
            b.a().l();
            com.zalsaza.datamanager.a_2.a().l();
        }
        if (presenter.getRecordState()) {
            return;
        }
        // Pending clip edits are committed before the counter moves. An UndoClipAction deletes the
        // file of the current mBreakPoints, so committing after the increment would target the
        // wrong segment.
        finishClipActions();
        recordModel.mBreakPoints++;
        String outputPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4";
        presenter.setRecordOutputFile(outputPath);
        MLog.debug("RecordProcessComponent", "mRecordModel.mMusicPath =" + recordModel.mMusicPath);
        // The choice to record the microphone is made only on the first segment and stored in
        // mEnableAudioRecord, and later segments reuse it. On the first segment the mic is off
        // when background music is chosen, but forced on while a game expression is in use.
        if (recordModel.mBreakPoints > 1) {
            presenter.setEnableAudioRecord(recordModel.mEnableAudioRecord);
        } else {
            //点击录制时截一张图
            VideoDraftModel videoDraftModel = new VideoDraftModel();
            File coverFile = new File(videoDraftModel.getRecordCoverPath(CameraModel.getInstance().getDraftId()));
            if (coverFile.exists() && coverFile.listFiles() != null) {
                // The snapshot is named after the count of files already in the cover directory,
                // so with two files it writes snapshot_2.jpg. No snapshot is taken when the
                // directory does not exist.
                String name = String.format(Locale.US, "%s/snapshot_%d.jpg", coverFile, coverFile.listFiles().length);
                File file = new File(name);
                presenter.takeSnapshot(file.getPath());
            }
            if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                recordModel.mEnableAudioRecord = false;
                presenter.setEnableAudioRecord(false);
            } else {
                recordModel.mEnableAudioRecord = true;
                presenter.setEnableAudioRecord(true);
            }
            if (tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class) != null
                    && tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).isUsingGameExpression()) {
                recordModel.mEnableAudioRecord = true;
                presenter.setEnableAudioRecord(true);
            }
        }
        // There are three music cases. On the first segment the player restarts from
        // mMusicStartTime after a seek to 0. After a restore, the player is restarted and moved to
        // mAudioLastTime. Otherwise the existing player is only moved to mAudioLastTime, the
        // position handleRecordStop saved when the last segment ended.
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            if (recordModel.mBreakPoints == 1) {
                if (recordModel.mAudioPlayId != -1) {
                    presenter.stopAudio(recordModel.mAudioPlayId);
                }
                presenter.seekAudio(0);
                recordModel.mAudioPlayId = presenter.playAudio(recordModel.mMusicPath, recordModel.mMusicStartTime, -1, false, 0);
            } else if (needResumeMusic) {
                if (recordModel.mAudioPlayId != -1) {
                    presenter.stopAudio(recordModel.mAudioPlayId);
                }
                recordModel.mAudioPlayId = presenter.playAudio(recordModel.mMusicPath, recordModel.mMusicStartTime, -1, false, 0);
                presenter.seekAudio((int) recordModel.mAudioLastTime);
                needResumeMusic = false;
            } else {
                presenter.seekAudio((int) recordModel.mAudioLastTime);
            }
        }
        presenter.setRecordSpeed(recordModel.mSpeed);
        // Capture state 2 is set before recording begins. startCountdown, discardRecordAndExit and
        // finishRecord test for this value to tell whether a segment is running.
        presenter.setCaptureState(2);
        notifyPreStartRecord();

        // When the presenter reports a register type other than -1, the start is deferred:
        // retryStartRecord runs later as a callback, and this method carries on as if recording
        // had begun. Otherwise recording starts now, and on failure the counter is decremented and
        // resetRecordState restores the initial UI and counters before returning.
        int registType = presenter.getRegisterType();
        if (registType != -1) {
            presenter.registerStartCallback(registType, this::retryStartRecord);
        } else {
            boolean ret = presenter.startRecord();
            if (!ret) {
                recordModel.mBreakPoints--;
                resetRecordState();
                return;
            }
        }
        // Both expression timelines are synced to mLastTime, the recorded length so far, so
        // effects continue from where the previous segment ended.
        presenter.syncExpressionTime((int) recordModel.mLastTime, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        presenter.syncExpressionTime((int) recordModel.mLastTime, GroupExpandJson.ExpressionType.EFFECT);
        // From here on, mHasStopped is false, which blocks another start until handleRecordStop
        // sets it again.
        recordModel.mHasStopped = false;
        tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).isUsingMusicExpression();
        tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
        recordModel.mDeleteSelected = false;
        MLog.info("RecordProcessComponent", "startCaptureVideo mRecordModel.mHasStopped = " + recordModel.mHasStopped);
        if (recordModel.mDeleteVideoBtn != null) {
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
            recordModel.mDeleteVideoBtn.setEnabled(false);
        }
        if (componentManager.getComponent("RecordProgressBar") != null) {
            ((RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar")).startAutoProgress();
        }
        // Per the log text, status 0 is a click and status 1 a long press; they are reported as
        // "1" and "2". Only the click status also starts the capture button's point-press
        // animation.
        if (recordModel.mCaptureButtonStatus == 0) {
            MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_CLICK!");
            ((CaptureBtnComponent) componentManager.getComponent("CaptureBtnComponent")).startPointPress();
            reportCaptureEvent("1");
        } else if (recordModel.mCaptureButtonStatus == 1) {
            MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_LONG_PRESS!");
            reportCaptureEvent("2");
        }
        getPreviewView().invalidate();
        RecordStatisticReporter.collectRecordParams(recordModel, presenter);
    }

    /**
     * The deferred start path. startCaptureVideo has already cleared mHasStopped by the time this
     * runs, so a failure sets it back to true, otherwise no later start could pass the first
     * check.
     */
    private void retryStartRecord() {
        boolean ret = presenter.startRecord();
        if (!ret) {
            recordModel.mBreakPoints--;
            resetRecordState();
            recordModel.mHasStopped = true;
        }
    }

    /**
     * The filter index is the effect id looked up by mFilterName, or 0 when there is no filter
     * name or no match. The expression id falls back to the music group expression id and then to
     * "0". For example, with no expression and a music group id of "12", the report carries "12".
     */
    public void reportCaptureEvent(String captureStart) {
        int filterIndex = 0;
        if (!TextUtils.isEmpty(recordModel.mFilterName)) {
            LocalEffectItem item = presenter.getCameraFilter().findEffectByName(recordModel.mFilterName);
            if (item != null && item.info != null) {
                filterIndex = item.info.id;
            }
        }
        String musicGroupExpressionId = TextUtils.isEmpty(recordModel.mMusicGroupExpressionId) ? "0" : recordModel.mMusicGroupExpressionId;
        String expressionId = TextUtils.isEmpty(recordModel.mExpressionId) ? musicGroupExpressionId : recordModel.mExpressionId;
        RecordStatisticReporter.reportCaptureStart(captureStart, expressionId, "" + filterIndex);
    }

    /**
     * Only when mClipDuration is positive does it run the pending clip actions in order. An undo
     * action first deletes the last segment along with its state, then each action is committed.
     * Clearing the list and zeroing mClipDuration makes a second call do nothing. In shadow mode
     * the shadow is always reset to 0.
     */
    private void finishClipActions() {
        if (recordModel.mClipDuration > 0) {
            for (RecordAction item : recordModel.mClipActions) {
                if (item instanceof RecordAction.UndoClipAction) {
                    deleteLastSegment(true);
                }
                item.commit();
            }
            recordModel.mClipActions.clear();
            recordModel.mClipDuration = 0;
        }
        if (recordModel.isShadow && getShadowComponent() != null) {
            getShadowComponent().updateShadow(0);
        }
    }

    /**
     * Does nothing, apart from a log line, when the segment has already stopped and the recorder
     * is idle. mHasStopped itself is set later, by handleRecordStop when the recorder reports the
     * stop.
     */
    public void pauseCaptureVideo() {
        MLog.info("RecordProcessComponent", "pauseCaptureVideo " + recordModel.mHasStopped + " " + presenter.getRecordState());
        if (recordModel.mHasStopped && !presenter.getRecordState()) {
            MLog.info("RecordProcessComponent", "can not pause " + recordModel.mHasStopped + " " + presenter.getRecordState());
            return;
        }
        RecordStatisticReporter.reportPauseCapture();
        if (presenter.pauseRecord()) {
            MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            recordModel.mDeleteVideoBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            // The finish button is only enabled above 2000 ms of footage. At 1500 ms, for example,
            // it is shown half transparent and disabled.
            if (recordModel.mCaptureDuration <= 2000) {
                recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                recordModel.mFinishBtn.setAlpha(0.5f);
                recordModel.mFinishBtn.setEnabled(false);
            } else {
                recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                recordModel.mFinishBtn.setAlpha(1f);
                recordModel.mFinishBtn.setEnabled(true);
            }
            prepareStopRecord();
        }
        // The capture button's animation is stopped whether or not pauseRecord succeeded, so the
        // button never stays in its recording look.
        if (getCaptureBtnComponent() != null) {
            if (recordModel.mCaptureButtonStatus == 0) {
                MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo SVGACallback!");
                getCaptureBtnComponent().stopPointPress();
            } else if (recordModel.mCaptureButtonStatus == 2 || recordModel.mCaptureButtonStatus == 1) {
                MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo STATUS_LONG_PRESS!");
                getCaptureBtnComponent().stopLongPress();
            }
        }
    }

    /**
     * A reduced pause: there is no already-stopped check, and neither the finish button nor the
     * capture button is touched. Only the delete button and prepareStopRecord follow a successful
     * pause.
     */
    public void pauseAndShowDelete() {
        if (presenter.pauseRecord()) {
            MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            recordModel.mDeleteVideoBtn.setEnabled(true);
            prepareStopRecord();
        }
    }

    /**
     * 音乐在播放
     */
    private boolean isAudioPlaying() {
        // -1 means no play id is held. startCaptureVideo stores the id returned by playAudio, and
        // deleteLastSegment sets -1 again after the last segment is gone.
        return recordModel.mAudioPlayId != -1;
    }

    /**
     * Returns counters, time stacks and per-recording lists to their empty state. The breakpoint
     * stack keeps a single 0 as its base, so later pops in the select and delete paths always find
     * a start time. Music settings stay as they are; resetAllRecordState clears those.
     */
    private void resetRecordState() {
        componentManager.onResetCaptureUI();
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        recordModel.mFinishBtn.setVisibility(View.GONE);

        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        recordModel.mBreakPointTimes.push(0);
        recordModel.mDeleteSelected = false;

        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();
        recordModel.mCurrentShadowBitmap = null;
        recordModel.mShadowPicturePaths.clear();
        tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
    }

    /**
     * Shows the countdown and starts recording when it ends
     */
    public void startCountdown() {
        // Runs only when capture state is not 2, so a countdown never starts over a running
        // segment. Capture and finish stay disabled until onCountDown enables them again and
        // starts the segment. The "ShortVideoCountdown" tag is how showRecordHomeFragment later
        // finds and removes the fragment.
        if (presenter.getCaptureState() != 2) {
            cameraReadyArea.setVisibility(View.VISIBLE);
            cameraReadyArea.setBackgroundColor(Color.parseColor("#6f000000"));
            getCaptureBtnComponent().enableCaptureBtn(false);
            recordModel.mFinishBtn.setClickable(false);
            getPreviewView().invalidate();
            hideControlsForCountdown();

            activity.getSupportFragmentManager().beginTransaction().replace(R.id.camera_ready_img, ShortVideoCountdown.newInstance(recordModel.mCaptureReadyMode).setCountDownListener(new ShortVideoCountdown.CountDownListener() {
                @Override
                public void onCountDown() {
                    getCaptureBtnComponent().enableCaptureBtn(true);
                    recordModel.mFinishBtn.setClickable(true);
                    startCaptureVideo();
                    cameraReadyArea.setVisibility(View.GONE);
                }

                @Override
                public void onRestoreUI() {

                }
            }), "ShortVideoCountdown").commit();
        }
    }

    /**
     * Once any segment exists, leaving requires confirmation in a dialog. With none, the screen is
     * discarded at once.
     */
    public void handleBack(boolean isFromDraft) {
        if (recordModel.mBreakPoints > 0) {
            showGiveUpConfirm(isFromDraft);
        } else {
            discardRecordAndExit(isFromDraft);
        }
    }

    /**
     * A running segment (state 2) is paused first, so the recorder stops before counters and cover
     * snapshots are cleared. The parent then receives status 0 and is sent back home.
     */
    private void discardRecordAndExit(boolean isFromDraft) {
        if (presenter == null) {
            return;
        }

        if ((presenter.getCaptureState() == 2) || (presenter.getCaptureState() == 3)) {
            //if called quit record before stop video record
            if (presenter.getCaptureState() == 2) {
                pauseCaptureVideo();
            }
        }
        //********************主要为了删除视频、图片等，重置录制状态
        resetRecordState();
        RecordUtil.clearDirectory(new VideoDraftModel().getRecordCoverPath(CameraModel.getInstance().getDraftId()));
        if (callBack != null) {
            callBack.updateRecordStatus(0);
        }
        if (callBack != null) {
            callBack.backToHome();
        }
    }


    /**
     * Confirming discards the recording and reports the click. Cancelling only closes the dialog.
     * The prompt itself is reported as soon as the dialog is shown.
     */
    private void showGiveUpConfirm(boolean isFromDraft) {
        String title = activity.getString(R.string.request_give_up_record);
        String cancel = activity.getString(R.string.give_up_cancel);
        String confirm = activity.getString(R.string.give_up_sure);
        new ConfirmDialog.Builder().title(title).cancelText(cancel).confirmText(confirm)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        discardRecordAndExit(isFromDraft);
                        RecordStatisticReporter.reportGiveUpClick();
                    }
                }).canceledOnTouchOutside(false).showFullScreen(true)
                .build().show(activity);
        RecordStatisticReporter.reportGiveUpPrompt();

    }

    /**
     * 跳转发布
     */
    public void onFinishClick() {
        // The analytics payload carries an empty key1 and the current draft id as key2.
        Map<String, String> params = new HashMap<>(2);
        params.put("key1", "");
        params.put("key2", "" + CameraModel.getInstance().getDraftId());
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0025", params);
        // Clip edits are committed before finishing so the merge sees the final segment set.
        // recordFinish is sent to the parent even when finishRecord returned without acting.
        finishClipActions();
        finishRecord();

        if (callBack != null) {
            callBack.recordFinish();
        }
    }


    /**
     * 删除片段
     */
    public void onDeleteClick() {
        if (System.currentTimeMillis() - lastFinishTime < 2000) {
            tv.athena.klog.api.KLog.i("RecordProcessComponent", "Had Finished Record! Skip delete operation!");
            return;
        }
        // Deletion takes two steps. The first tap selects the last segment, highlighting it on the
        // progress bar; for recorded segments it also asks for confirmation, while with pending
        // clip time it uses the clip breakpoint stack and shows no dialog. A second tap while a
        // selection is active deletes directly.
        if (!recordModel.mDeleteSelected) {
            if (recordModel.mClipDuration > 0) {
                selectClipForDeletion();
            } else {
                selectBreakpointForDeletion();
                showDeleteSliceDialog();
            }
            RecordStatisticReporter.reportDeleteClip("1");
        } else {
            finishClipActions();
            deleteLastSegment(false);//delete last video
            RecordStatisticReporter.reportDeleteClip("2");
        }
    }


    /**
     * 删除片段提示框
     */
    private void showDeleteSliceDialog() {
        String title = activity.getString(R.string.request_delete_record_slice);
        String cancel = activity.getString(R.string.give_up_cancel);
        String confirm = activity.getString(R.string.give_up_sure);
        new ConfirmDialog.Builder().title(title).cancelText(cancel)
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Reads the top breakpoint time, which is the end of the footage, by
                        // popping and pushing it back. The progress bar then shows the full length
                        // again with no highlighted segment.
                        int backTime = 0;
                        if (!recordModel.mBreakPointTimes.isEmpty()) {
                            backTime = recordModel.mBreakPointTimes.pop();
                        }
                        if (getProgressBarComponent() != null) {
                            getProgressBarComponent().setProgressValue(backTime);
                            getProgressBarComponent().setSecondaryProgressValue(backTime);
                        }
                        recordModel.mBreakPointTimes.push(backTime);
                        recordModel.mDeleteSelected = false;
                        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
                    }
                }).confirmText(confirm)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Does the same as a second tap on delete, then also sends the delete
                        // analytics event with the draft id.
                        finishClipActions();
                        deleteLastSegment(false);//delete last video
                        RecordStatisticReporter.reportDeleteClip("2");
                        Map<String, String> params = new HashMap<>(2);
                        params.put("key1", "");
                        params.put("key2", "" + CameraModel.getInstance().getDraftId());
                        HiidoReporter.INSTANCE.reportMapEvent("14101", "0023", params);
                    }
                }).canceledOnTouchOutside(false).showFullScreen(true)
                .build().show(activity);
    }


    /**
     * select frame segment to be deleted
     */
    private void selectClipForDeletion() {
        // Peeks at the top two entries by popping both and pushing them back in their original
        // order, so the stack ends unchanged. For example, [0, 3000, 5200] gives currentBreak 5200
        // and backToBreak 3000, and the bar highlights 3000–5200 as the part to delete. A missing
        // entry reads as 0.
        int currentBreak = 0;
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mClipBreakPointTimes.pop();
        }
        int backToBreak = 0;
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mClipBreakPointTimes.pop();
        }
        MLog.info(
                "RecordProcessComponent",
                "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak
        );
        if (getProgressBarComponent() != null) {
            getProgressBarComponent().setSecondaryProgressValue(currentBreak);
            getProgressBarComponent().setProgressValue(backToBreak);
        }
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
        recordModel.mClipBreakPointTimes.push(backToBreak);
        recordModel.mClipBreakPointTimes.push(currentBreak);
        recordModel.mDeleteSelected = true;
    }

    /**
     * The same peek as selectClipForDeletion, but on mBreakPointTimes. Unlike the clip path it
     * does not change the delete button's icon.
     */
    private void selectBreakpointForDeletion() {
        int currentBreak = 0;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mBreakPointTimes.pop();
        }
        int backToBreak = 0;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mBreakPointTimes.pop();
        }
        MLog.info("RecordProcessComponent", "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBarComponent() != null) {
            getProgressBarComponent().setSecondaryProgressValue(currentBreak);
            getProgressBarComponent().setProgressValue(backToBreak);
        }
        recordModel.mBreakPointTimes.push(backToBreak);
        recordModel.mBreakPointTimes.push(currentBreak);
        recordModel.mDeleteSelected = true;
    }

    /**
     * delete previous video
     */
    private void deleteLastSegment(boolean delete) {
        tv.athena.klog.api.KLog.i("RecordProcessComponent", "delete last segment video %s", delete);
        BasicFileUtils.removeDir(recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints
                + ".mp4");
        VideoDraftModel videoDraftModel = new VideoDraftModel();
        RecordUtil.deleteFilesContaining(recordModel.mBreakPoints, videoDraftModel.getRecordCoverPath(CameraModel.getInstance().getDraftId()));
        synchronized (recordModel.gameDetailMap) {
            recordModel.gameDetailMap.remove(recordModel.mBreakPoints);
        }
        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap.remove(recordModel.mBreakPoints);
        }
        recordModel.ofDetailMap.clear();
        synchronized (recordModel.expressionExtendinfo) {
            recordModel.expressionExtendinfo.remove(recordModel.mBreakPoints);
        }
        if (!recordModel.mGameDataList.isEmpty()) {
            recordModel.mGameDataList.pop();
        }
        getProgressBarComponent().setSecondaryProgressValue(0);

        // After the decrement, both b.a() and a_2.a() receive the new segment count through a().
        recordModel.mBreakPoints--;
        b.a().a(recordModel.mBreakPoints);
        com.zalsaza.datamanager.a_2.a().a(recordModel.mBreakPoints);

        // Drops the deleted segment's end time, then peeks at the new top to get the new duration.
        // For example, [0, 3000, 5200] becomes [0, 3000] with mCaptureDuration and mLastTime set
        // to 3000.
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            recordModel.mBreakPointTimes.pop();
        }
        int time = 0;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            time = recordModel.mBreakPointTimes.pop();
        }
        recordModel.mCaptureDuration = time;
        recordModel.mBreakPointTimes.push(time);

        recordModel.mLastTime = recordModel.mCaptureDuration;
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteSelected = false;
        // Walks backwards so removals do not shift indices still to be visited. It drops magic
        // audio entries that start at or after the new end of the footage.
        for (int i = recordModel.mMagicAudioList.size() - 1; i >= 0; i--) {
            if (recordModel.mMagicAudioList.get(i).mStartTime >= recordModel.mLastTime) {
                recordModel.mMagicAudioList.remove(i);
            }
        }
        // The music resume position comes from the top of mAudioBreakPointTimes, or 0 when that
        // stack is empty. startCaptureVideo seeks to this value.
        int audioTime = 0;
        if (!recordModel.mAudioBreakPointTimes.isEmpty()) {
            audioTime = recordModel.mAudioBreakPointTimes.pop();
        }
        recordModel.mAudioLastTime = audioTime;
        getProgressBarComponent().updateAfterDelete(delete);
        getShadowComponent().removeLastShadow();

        // Capture is enabled again as soon as the remaining footage is below the maximum, since a
        // full recording may have disabled it.
        if (recordModel.mCaptureDuration < recordModel.mCaptureMaxTime) {
            getCaptureBtnComponent().enableCaptureBtn(true);
        }
        if (recordModel.mCaptureDuration <= 2000) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setEnabled(false);
            recordModel.mFinishBtn.setAlpha(0.5f);
            getProgressBarComponent().setLeastPointVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setAlpha(1f);
        }
        RecordStatisticReporter.recordInfo.onSegmentDeleted();
        // When the last segment is gone, the code runs a full reset: music settings, player, play
        // id, statistics flush, and the expression button enabled again.
        if (recordModel.mBreakPoints <= 0) {
            b.a().l();
            com.zalsaza.datamanager.a_2.a().l();
            resetAllRecordState();
            presenter.resetPlayer();
            recordModel.mAudioPlayId = -1;
            RecordStatisticReporter.flushRecordInfo();
            if (getRecordGameComponent() != null) {
                ((IRecordGameComponentApi) getRecordGameComponent().getApi()).enableExpressionBtn();
            }
        }
        // Drops the most recently appended topic and saves the topic state again into recordModel.
        if (TopicDataManager.INSTANCE.getAll().size() > 0) {
            MLog.debug("RecordProcessComponent", "removeLastTopic");
            TopicDataManager.INSTANCE.removeLast();
            recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        }
        tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
        this.callBack.onDeleteSegment();
        if (callBack != null) {
            callBack.updateDraft();
        }
        if (presenter != null) {
            presenter.refreshAfterDelete();
        }
    }

    /**
     * merge all sequence videos
     */
    public synchronized void finishRecord() {
        MLog.debug("RecordProcessComponent", "[combine_log] finishRecord mPresenter.getCaptureState() =" + presenter.getCaptureState());
        if (presenter.getCaptureState() == 2) {
            recordModel.mIsFinish = true;
            pauseCaptureVideo();
            RecordStatisticReporter.reportGameStatistic("2");
        } else if (recordModel.mHasStopped && !presenter.getRecordState()) {
            if (recordModel.mFinishBtn != null) {
                recordModel.mFinishBtn.setClickable(false);
            }
            presenter.setCaptureState(4);
            combineVideos(false);
            RecordStatisticReporter.reportGameStatistic("1");
        } else {
            return;
        }
        lastFinishTime = System.currentTimeMillis();
    }

    /**
     * Builds the list <name>_1 … <name>_n in segment order and joins it into <name>.mp4 in the
     * same directory. File existence is only logged, not filtered. The result arrives later as a
     * VideoRecordEventResult handled by onMergeVideo.
     */
    public void combineVideos(boolean feedDraft) {
        ArrayList<String> videoSequenceList = new ArrayList<>();
        MLog.debug("RecordProcessComponent", "[combine_log] mRecordModel.mBreakPoints = " + recordModel.mBreakPoints);
        for (int i = 1; i <= recordModel.mBreakPoints; i++) {
            String temp_file = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + i + ".mp4";
            MLog.debug("RecordProcessComponent", "[combine_log] if tempFile Exist = " + new File(temp_file).exists());
            videoSequenceList.add(temp_file);
        }
        //连接视频路径
        String ouputPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        MLog.debug("RecordProcessComponent", "[combine_log] ouputPath before concat = " + ouputPath);
        showLoading();
        CameraModel.getInstance().concatVideo(activity, videoSequenceList, ouputPath, null, feedDraft);
    }

    /**
     * Any dialog already showing is dismissed before show, so the single cached instance is shown
     * again instead of being stacked.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }
        loadingDialog.show(activity);
    }

    /**
     * Dismisses with state loss allowed, so it still works after the activity has saved its state,
     * such as during onDestroy. It does nothing when the dialog was never created or is not added.
     */
    public synchronized void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Delivered through the generated binder. On success the loading dialog always closes, but
     * navigation or the preview's onVideoMerged happens only after a resume. On error the finish
     * button, preview and controls are restored, and lastFinishTime is cleared so delete works at
     * once. Results that are neither success nor error are only logged.
     */
    @MessageBinding
    public void onMergeVideo(VideoRecordEventResult event) {
        if (event.isSuccess()) {
            if (resumed) {
                if (event.keepSource) {
                    ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).onVideoMerged();
                } else {
                    goToPublish();
                }
            }
            dismissLoading();
        } else if (event.isError()) {
            dismissLoading();
            if (recordModel.mFinishBtn != null) {
                recordModel.mFinishBtn.setClickable(true);
            }
            ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).setPreviewVisible(true);
            Toast.makeText(activity, activity.getString(R.string.video_error_and_retry),
                    Toast.LENGTH_SHORT).show();
            showRecordControls();
            lastFinishTime = 0;
        }
        tv.athena.klog.api.KLog.i("RecordProcessComponent", "onMergeVideo %s", event);
    }

    /**
     * Tells the parent to update the draft and sets status 3 before opening the editor. The topic
     * id comes from the intent's "hashTag" extra and defaults to 0.
     */
    private void goToPublish() {
        if (callBack != null) {
            callBack.updateDraft();
            callBack.updateRecordStatus(3);
        }
        showRecordControls();
        RecordStatisticReporter.recordInfo.finishFlag = 1;
        long topicId = 0L;
        Intent intent = activity.getIntent();
        if (intent != null) {
            topicId = intent.getLongExtra("hashTag", 0L);
        }
        VideoNavigator.openEditActivityForDraft(activity, 3, topicId);
        reportPublishEvent();
    }

    private void reportPublishEvent() {
        // Sends the duration in milliseconds, the draft id and the statistics string. The same
        // duration and string then go to RecordStatisticReporter.
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0027", new HashMap<String, String>() {{
            put("key1", String.valueOf(recordModel.mCaptureDuration));
            put("key2", String.valueOf(CameraModel.getInstance().getDraftId()));
            put("key3", RecordStatisticReporter.recordInfo.toReportString());
        }});
        RecordStatisticReporter.reportRecordDone(String.valueOf(recordModel.mCaptureDuration), RecordStatisticReporter.recordInfo.toReportString());
    }

    /**
     * Beyond resetRecordState, this clears the background music path, the game expression flag and
     * all three volumes to -1, sets capture state 5, starts fresh statistics and empties the cover
     * snapshot directory.
     */
    private void resetAllRecordState() {
        recordModel.mBackMusicPath = null;
        recordModel.mHasGameExpression = false;
        recordModel.mMusicVolume = -1;
        recordModel.mAudioVolume = -1;
        recordModel.mVoiceVolume = -1;
        presenter.setCaptureState(5);
        resetRecordState();
        if (callBack != null) {
            callBack.updateRecordStatus(0);
        }
        RecordStatisticReporter.resetRecordInfo();
        RecordUtil.clearDirectory(new VideoDraftModel().getRecordCoverPath(CameraModel.getInstance().getDraftId()));
    }

    private View getPreviewView() {
        return recordModel.mPreviewGLSurfaceView;
    }

    /**
     * Update current state and UI through the callback
     * before capturing
     */
    private void notifyPreStartRecord() {
        // Status 1 is sent before preStartRecord, so the parent sees the new status when its
        // pre-start hook runs.
        if (callBack != null) {
            callBack.updateRecordStatus(1);
        }
        if (callBack != null) {
            callBack.preStartRecord();
        }
    }


    public void hideControlsForCountdown() {
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        ((TopBarComponent) componentManager.getComponent("TopBarComponent")).hideTopButtons();
        ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);
        if (getRecordGameComponent() != null) {
            ((IRecordGameComponentApi) getRecordGameComponent().getApi()).setExpressionVisible(View.INVISIBLE);
        }
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        // During the countdown the finish button stays visible only with more than 2000 ms of
        // footage and a capture button status other than 1.
        if (recordModel.mCaptureDuration > 2000
                && recordModel.mCaptureButtonStatus != 1) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).onPreviewResume();
        getCaptureBtnComponent().recordHideBtn();
        getLocalVideoComponent().hideEntry();
        getMaterialEntryComponent().hideEntry();
        NewMaterialMvEntryComponent materialMvEntryComponent = getMaterialMvEntryComponent();
        if (materialMvEntryComponent != null) {
            materialMvEntryComponent.forceCloseGuide();
            materialMvEntryComponent.refreshEntries();
        }
    }

    /**
     * Hides the surrounding controls while a segment records. The finish button is only hidden if
     * it was visible.
     */
    public void hideRecordingUi() {
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        if (recordModel.mFinishBtn.getVisibility() == View.VISIBLE) {
            recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);


        TopBarComponent topBarComponent = (TopBarComponent) componentManager.getComponent("TopBarComponent");
        if (topBarComponent != null) {
            topBarComponent.hideTopButtonsForCapture();
        }
        ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).onPreviewResume();
        ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).hideSpeedBar();
        getCaptureBtnComponent().hideAllBtn();
        getLocalVideoComponent().updateEntryVisibility();
        getMaterialEntryComponent().updateEntry();
        getMaterialMvEntryComponent().hideEntries();
        ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);
        if (getRecordGameComponent() != null) {
            ((IRecordGameComponentApi) getRecordGameComponent().getApi()).setExpressionVisible(View.INVISIBLE);
        }
    }

    /**
     * If the top bar component is not registered, it returns after showing the close button and
     * leaves the other controls as they are.
     */
    public void showRecordControls() {
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        RecordComponent component = componentManager.getComponent("TopBarComponent");
        if (component == null) {
            return;
        }
        ((TopBarComponent) component).showTopButtons();
        if (recordModel.mCaptureDuration >= 2000) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        }
        if (recordModel.isSpeedOn) {
            ((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).showSpeedBar();
        }
        getCaptureBtnComponent().showAllBtn();
        getLocalVideoComponent().updateEntryVisibility();
        getMaterialEntryComponent().updateEntry();
        getMaterialMvEntryComponent().hideEntries();
        if (getRecordGameComponent() != null) {
            ((IRecordGameComponentApi) getRecordGameComponent().getApi()).setExpressionVisible(View.VISIBLE);
        }
        // With at least one segment, the delete button appears and the preview is paused.
        // Otherwise the music entry is shown again.
        if (recordModel.mBreakPoints > 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).onPreviewPause();
        } else {
            ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.VISIBLE);
        }
    }


    /**
     * Appends two topic tags on every stop: the effect expression's topic, then the music magic
     * expression's topic. The variable carries over, so without a music magic expression the
     * effect tag, or "", is appended a second time.
     */
    private void prepareStopRecord() {
        if (callBack != null) {
            callBack.preStopRecord();
        }
        //appendTopicName
        String tag = "";
        if (tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null) {
            tag = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT).mTopicName;
        }
        MLog.debug("RecordProcessComponent", "append topic :" + tag);
        TopicDataManager.INSTANCE.append(tag);
        if (tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
            tag = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC).mTopicName;
        }
        MLog.debug("RecordProcessComponent", "append topic :" + tag);
        TopicDataManager.INSTANCE.append(tag);

        recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();

        if (callBack != null) {
            callBack.updateDraft();
        }
    }


    @Override
    public void onRecordStop() {
        super.onRecordStop();
        handleRecordStop();
    }

    /**
     * Runs when the recorder reports a stop. If a segment was active, it adds a breakpoint to the
     * bar, saves the music position while a play id is held, and then either merges (when
     * finishRecord set mIsFinish) or restores the controls. Both flags are then set so the next
     * start is allowed.
     */
    public synchronized void handleRecordStop() {
        MLog.info("RecordProcessComponent", "onRecordStop");
        if (presenter == null) {
            return;
        }
        if (!recordModel.mHasStopped) {
            getProgressBarComponent().addBreakPoint();
            if (isAudioPlaying()) {
                recordModel.mAudioLastTime = (int) presenter.getAudioPosition();
            }
            if (recordModel.mIsFinish) {
                presenter.setCaptureState(4);
                combineVideos(false);
            } else {
                showRecordControls();
            }
        }
        recordModel.mHasStopped = true;
        recordModel.mIsFinish = false;
        synchronized (recordModel.inspirationsMap) {
            InspirationList inspirationList = new InspirationList();
            long sTimestamp = 0L;
            // get(n - 1) reads the stack from its bottom, so with [0, 3000, 5200] and n = 2 the
            // segment starts at 3000 and ends at mCaptureDuration.
            if (recordModel.mBreakPoints > 0) {
                sTimestamp = recordModel.mBreakPointTimes.get(recordModel.mBreakPoints - 1);
            }
            long eTimestamp = recordModel.mCaptureDuration;
            if (presenter != null && presenter.getCameraFilter() != null && presenter.getCameraFilter().getCurrentEffect() != null
                    && presenter.getCameraFilter().getCurrentEffect().info != null) {
                inspirationList.addFilter(presenter.getCameraFilter().getCurrentEffect().info, sTimestamp, eTimestamp);
            }
            if (tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class) != null && tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null) {
                inspirationList.addEmoji(tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT), sTimestamp, eTimestamp);
            }
            if (tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class) != null && tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
                inspirationList.addEmoji(tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC), sTimestamp, eTimestamp);
            }
            // The list is stored under the segment number only when it holds at least one filter
            // or expression. deleteLastSegment removes the entry again by the same key.
            if (!inspirationList.isEmpty()) {
                recordModel.inspirationsMap.put(recordModel.mBreakPoints, inspirationList);
            }
        }
        getShadowComponent().onSegmentRecorded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("RecordProcessComponent", "onDestroy");
        dismissLoading();
        loadingDialog = null;
    }

    @Override
    public void onPause() {
        MLog.info("RecordProcessComponent", "onPause");
        if (presenter != null) {
            // A running segment is paused before the presenter pauses, so its stop is handled like
            // a normal pause.
            pauseCaptureVideo();
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        MLog.info("RecordProcessComponent", "onResume");
        resumed = true;
        // Makes the finish button clickable again, since finishRecord may have disabled it before
        // leaving for another screen.
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setClickable(true);
        }
        if (recordModel.mBreakPoints <= 0) {
            b.a().l();
            com.zalsaza.datamanager.a_2.a().l();
        }
    }

    private CaptureBtnComponent getCaptureBtnComponent() {
        return (CaptureBtnComponent) componentManager.getComponent("CaptureBtnComponent");
    }

    private LocalVideoComponent getLocalVideoComponent() {
        return (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
    }

    private MaterialEntryComponent getMaterialEntryComponent() {
        return (MaterialEntryComponent) componentManager.getComponent("MaterialEntryComponent");
    }

    private NewMaterialMvEntryComponent getMaterialMvEntryComponent() {
        return (NewMaterialMvEntryComponent) componentManager.getComponent("NewMaterialMvEntryComponent");
    }


    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    private RecordGameComponent getRecordGameComponent() {
        return (RecordGameComponent) componentManager.getComponent("RecordGameComponent");
    }

    private RecordProgressBarComponent getProgressBarComponent() {
        return (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    public void setCallBack(OnBaseRecordViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void notifyDraftUpdate() {
        if (callBack != null) {
            callBack.updateDraft();
        }
    }


    @Override
    public String getComponentName() {
        return "RecordProcessComponent";
    }

    @Override
    public void onRestore() {
        super.onRestore();
        checkMusicResume();
        onRestoreExtra();
    }

    private void checkMusicResume() {
        // Only marks the restart; the actual replay happens on the next later-segment start in
        // startCaptureVideo.
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            needResumeMusic = true;
        }
    }

    @Override
    public void showRecordHomeFragment() {
        // Resets the ready mode to 0 and removes any countdown fragment still attached, so
        // returning home cannot trigger a delayed start.
        recordModel.mCaptureReadyMode = 0;
        if (activity.getSupportFragmentManager().findFragmentByTag("ShortVideoCountdown") != null) {
            cameraReadyArea.setVisibility(View.GONE);
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(activity.getSupportFragmentManager().findFragmentByTag("ShortVideoCountdown"))
                    .commit();
        }
    }

    //talk with parent view
    public interface OnBaseRecordViewCallBack {
        void preStartRecord();

        void preStopRecord();

        void recordFinish();

        void onDeleteSegment();

        void backToHome();

        void updateRecordStatus(int status);

        void updateDraft();
    }

    /**
     * Ignores clicks that arrive while onDebouncedClick is still running for this listener. The
     * flag belongs to the listener, and it is guarded by the clicked view's monitor.
     */
    public static abstract class SingleClickListener implements View.OnClickListener {

        boolean isClicking = false;

        @Override
        public void onClick(View v) {
            synchronized (v) {
                if (isClicking) {
                    return;
                }
                isClicking = true;
            }
            onDebouncedClick(v);
            synchronized (v) {
                isClicking = false;
            }
        }

        protected abstract void onDebouncedClick(View v);
    }

    private void onRestoreExtra() {

    }

    /** The count-down point was reached: the segment stops there. */
    public void stopRecordAtCountDown() {
        // Only pauses; recording ends through the usual onRecordStop path.
        pauseCaptureVideo();
    }

    /** The maximum time was reached: the segment stops there. */
    public void stopRecordAtMaxTime() {
        // Same as stopRecordAtCountDown: the segment pauses, and handleRecordStop runs once the
        // recorder stops.
        pauseCaptureVideo();
    }
}
