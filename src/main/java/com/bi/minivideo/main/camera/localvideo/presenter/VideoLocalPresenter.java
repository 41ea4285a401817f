/*
 * Drives the conversion of a locally picked video into a draft recording. videoTransCode shows a
 * full-screen progress popup and starts transcoding on a background executor. Bus messages then
 * arrive through the binder: a RecordMessage reports progress, failure or success; success
 * triggers multi-snapshot capture; a PlaceholderMessage updates the draft and opens the editor.
 * The popup's visibility acts as the "still wanted" flag, so the transcode and placeholder
 * handlers and ClipListener.onEnd stop once it is dismissed. If the app is in the background when
 * success or the placeholder message arrives, the step is parked in pendingAction and replayed by
 * onBack2foreground.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.config.IForeBackgroundCore;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.localvideo.message.EmptyMessage;
import com.bi.minivideo.main.camera.localvideo.message.PlaceholderMessage;
import com.bi.minivideo.main.camera.localvideo.message.RecordMessage;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.process.ProcessorWrapper;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.opt.LocalVideoDraftChange;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordUtil;
import com.bi.utils.HiicatReporter;
import com.zalsaza.api.process.IMediaListener;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class VideoLocalPresenter implements IVideoLocalPresenter {

    private static final String TAG = "VideoLocalPresenter";

    private FragmentActivity activity;
    /**
     * Reused across showProgressDialog calls. isPopupShowing checks this popup to detect a cancel.
     */
    private PopupWindow progressPopup;
    //视频信息
    VideoInfo videoInfo;
    //视频剪裁任务
    ProcessorWrapper clipTask;
    /**
     * Horizontal bar inside the popup, replaced on each showProgressDialog call. onTranscodeVideo
     * fills it on a 0 to 100 scale, and ClipListener fills it at half scale.
     */
    protected ProgressBar progressBar;
    // 本地视频草稿
    private VideoDraftModel draftHelper;
    // draft id
    private long draftId;
    // private draft info
    private RecordPrivate recordPrivate;

    /**
     * Supplies the clip span that updateDraft records as the capture duration.
     */
    private ClipVideoInfo clipInfo;

    // 视频url
    protected String videoPath;
    // log time
    protected long transcodeStartTime;
    /**
     * 无待处理动作
     */
    private static final int IDLE = 0;
    /**
     * 切后台转码成功
     */
    private static final int NAV_EDIT = 1;
    /**
     * 切后台截图成功
     */
    private static final int NAV_EDIT_WITH_IMG = 2;

    /**
     * 回到前台后待执行的动作
     */
    private int pendingAction;

    /**
     * 转码本地视频
     *
     * @param path 视频路径
     */
    @Override
    public void videoTransCode(String path) {
        MLog.info(TAG, "videoTransCode, path:" + path);

        // The popup must be up before work starts, since onTranscodeVideo ignores results while it
        // is not showing.
        progressBar = showProgressDialog(activity.getString(R.string.str_tips_processing), false, false, activity.findViewById(R.id.video_fragment_container));
        //转码通过对话框提示正在处理...
        pendingAction = IDLE;
        // pendingAction is cleared first so a deferred step left from an earlier run cannot fire
        // for this video. setVideoInfo must run before the task, so videoPath and videoInfo.url
        // are set when transcodeVideo reads them.
        setVideoInfo(path);

        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The start time is kept only to log the elapsed cost in onTranscodeVideo.
                transcodeStartTime = System.currentTimeMillis();
                ServiceAxis.AxisServices.getService(ICameraCore.class)
                        .transcodeVideo(videoInfo.url, videoPath, 0, 0, 0, 0, 0f,
                                0f, 0f);
            }
        });
    }

    public void setVideoInfo(String url) {
        try {
            videoInfo.screenShot = "";
            videoInfo.url = url;
            videoInfo.videoId = RecordUtil.getFileName();
            // The output path is <record dir>/<videoId>.mp4, with the record directory taken from
            // CameraModel's current draft id, not from the draftId field.
            videoPath = draftHelper.getRecordPath(CameraModel.getInstance().getDraftId()) + File.separator + videoInfo.videoId + ".mp4";
            videoInfo.mExportUrl = videoPath;

        } catch (Exception e) {
            // Failures are only logged. Fields assigned before the exception keep their new
            // values, and videoPath may still hold an older path.
            MLog.error(TAG, " setVideoInfo getFileSHAString file=" + url + ",error=" + e);
        }

    }

    /**
     * DB change
     *
     * @param localVideoDraftChange msg
     */
    @MessageBinding
    public void onDBChange(LocalVideoDraftChange localVideoDraftChange) {
        // When a change's newVideo.id equals draftId, tracking moves to oldVideo.id; any other
        // change leaves draftId as it is.
        if (localVideoDraftChange != null) {
            if (localVideoDraftChange.oldVideo != null &&
                    localVideoDraftChange.newVideo != null) {
                if (localVideoDraftChange.newVideo.id == draftId) {
                    draftId = localVideoDraftChange.oldVideo.id;
                }
            }
        }
    }

    /**
     * 视频剪裁转码更新视频信息
     *
     * @param recordMessage msg
     */
    @MessageBinding
    public void onTranscodeVideo(RecordMessage recordMessage) {
        // Results arriving after the popup is gone are dropped, success included.
        if (!isPopupShowing()) {
            //已经点击了取消
            return;
        }
        VideoRecordEventResult result = recordMessage.getRecord();
        MLog.info(TAG, " onTranscodeVideo result=" + result + "cost time=" + (System.currentTimeMillis() - transcodeStartTime));
        if (result.isSuccess()) { //视频转码成功
            // The sizes are computed only for the debug log, in KB: 2,097,152 bytes gives 2048.0.
            double oldSize = new File(videoInfo.url).length() / 1024f;
            double newSize = new File(videoPath).length() / 1024f;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "onTranscodeVideo  newUrl=" + videoPath);
            }
            String str = "原视频大小=" + (oldSize + "KB,新视频大小=" + newSize) + "KB";
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, str);
            }
            // In the background, snapshots are not started; NAV_EDIT makes onBack2foreground run
            // the capture later.
            if (ServiceAxis.AxisServices.getService(IForeBackgroundCore.class).isAppOnBackground()) { // 切后台不截图
                MLog.info(TAG, "onTranscodeVideo success, app on background, nav to edit activity later");
                pendingAction = NAV_EDIT;
            } else {
                captureSnapshotsAsync((int) videoInfo.duration);
            }
        } else if (result.isError()) {
            if (activity != null) {
                progressPopup.dismiss();
                // Error type 2 shows a localized resource string; any other error shows fixed
                // text.
                if (result.errorType == 2) {
                    ((VideoLocalActivity) activity).showTip(BasicConfig.getInstance().getAppContext().getString(R.string.video_error_running_tip));
                } else {
                    ((VideoLocalActivity) activity).showTip("转码失败.");
                }
            }
        } else {
            if (progressBar != null) {
                // Progress arrives as a fraction, so 0.42 becomes 42.
                progressBar.setProgress((int) (result.progress * 100));
            }
        }
    }


    /**
     * 异步截图
     *
     * @param duration 时长
     */
    public void captureSnapshotsAsync(int duration) {
        MLog.debug(TAG, "asyncCaptureMultipleSnapshot duration = " + duration);
        YYTaskExecutor.execute(() -> {
            // The capture position is the duration scaled by VideoRecordConstants.defaultQuality
            // and rounded to an int.
            int current = Math.round(duration * VideoRecordConstants.defaultQuality);
            ServiceAxis.AxisServices.getService(ICameraCore.class)
                    .captureMultiSnapshotOfImageVideo(videoInfo, current, VideoRecordConstants.getDefaultWidth(), VideoRecordConstants.getDefaultHeight());
        });
    }

    public boolean isPopupShowing() {
        // Returns false before the first showProgressDialog call, and callers treat that the same
        // as a cancel.
        return progressPopup != null && progressPopup.isShowing();
    }

    /**
     * 隐藏下载中
     *
     * @param message msg
     */
    @MessageBinding
    public void hideDownloadProgressDialog(PlaceholderMessage message) {
        if (!isPopupShowing()) {
            //已经点击了取消
            return;
        }
        // Deferred as NAV_EDIT_WITH_IMG. The draft update and the editor launch then happen in
        // onBack2foreground.
        if (ServiceAxis.AxisServices.getService(IForeBackgroundCore.class).isAppOnBackground()) { //切后台不做截图处理
            pendingAction = NAV_EDIT_WITH_IMG;
            return;
        }
        // The draft is saved with the transcoded path before the editor is opened.
        updateDraft(videoPath);
        VideoNavigator.openEditActivity(activity, 1, getHashTag());

        // The popup stays up for 300 ms after the editor launch is requested, then is dismissed on
        // the main thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    progressPopup.dismiss();
                }
            }
        }, 300);

    }

    private long getHashTag() {
        // Falls back to 0 when there is no activity, no intent or no "hashTag" extra.
        if (activity == null || activity.getIntent() == null) return 0;
        return activity.getIntent().getLongExtra("hashTag", 0);

    }

    /**
     * 切前台之后
     *
     * @param emptyMessage msg
     */
    @MessageBinding(scheduler = 2)
    public void onBack2foreground(EmptyMessage emptyMessage) {
        // pendingAction holds one of IDLE, NAV_EDIT or NAV_EDIT_WITH_IMG and is consumed once
        // here. For deferred transcode success, the capture runs directly on the calling thread,
        // not through the executor that captureSnapshotsAsync uses.
        if (pendingAction == NAV_EDIT) {
            MLog.info(TAG, "onTranscodeVideo success, resume nav to edit activity on app on foreground");
            pendingAction = IDLE;
            int position = Math.round(videoInfo.duration * VideoRecordConstants.defaultQuality);
            ServiceAxis.AxisServices.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, position, VideoRecordConstants.getDefaultWidth(), VideoRecordConstants.getDefaultHeight());
        } else if (pendingAction == NAV_EDIT_WITH_IMG) {
            // Deferred snapshot step: the same sequence as hideDownloadProgressDialog, but the
            // popup is dismissed with no 300 ms delay.
            pendingAction = IDLE;
            if (activity != null) {
                progressPopup.dismiss();
            }
            updateDraft(videoPath);
            VideoNavigator.openEditActivity(activity, 1, getHashTag());
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further bus messages reaching this presenter after destroy.
        EventBus2.SlyBus.unregister(this);
        if (progressPopup != null) {
            progressPopup.dismiss();
        }
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    //显示Loading的pop
    public ProgressBar showProgressDialog(String message, boolean cancelAble, boolean canneldable, View container) {
        if (progressPopup == null) {
            progressPopup = new PopupWindow();
        }
        // Full screen with a transparent background, so the popup covers the whole page. It is not
        // focusable, so key events still reach the activity.
        progressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        progressPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        progressPopup.setBackgroundDrawable(new ColorDrawable(0));
        // A fresh layout is inflated on each call, so the returned progress bar belongs only to
        // the latest showing.
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_shenqu_progress_bar_dialog, null);
        progressPopup.setContentView(rootView);
        progressPopup.setOutsideTouchable(canneldable);
        progressPopup.setFocusable(false);
        TextView tvTip = rootView.findViewById(R.id.tv_tip);
        // An empty message keeps the layout's default tip text.
        if (!TextUtils.isEmpty(message)) {
            tvTip.setText(message);
        }
        progressPopup.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
        return rootView.findViewById(R.id.progress_horizontal);
    }

    private void updateDraft(String src) {
        // Without a private record, nothing is saved and the draft is left as it is.
        if (recordPrivate == null) {
            MLog.error(TAG, "updateDraft error, draft is null." + src);
            return;
        }
        KLog.info(TAG, "updateDraft videoId:%s", videoInfo.videoId);
        recordPrivate.mSaveVideoFileName = videoInfo.videoId;
        recordPrivate.videoName = videoInfo.videoId;
        recordPrivate.src = src;
        // The duration is the clip span: clipStart 2000 and clipEnd 17000 give 15000.
        recordPrivate.mCaptureDuration = clipInfo.clipEnd - clipInfo.clipStart;
        recordPrivate.videoType = 2;
        fillCoverPath();
        // The record is stored first and the status updated second, both keyed by draftId.
        draftHelper.setRecord(draftId, recordPrivate);
        draftHelper.updateRecordStatus(draftId, 3);
    }

    private void fillCoverPath() {
        // An existing cover path is kept. Otherwise the first ".jpg" name that File.list returns
        // from the draft's cover directory is used; File.list guarantees no order, so any of
        // several covers may be chosen.
        if (FP.empty(recordPrivate.mCoverPath)) {
            String recordCoverPath = draftHelper.getRecordCoverPath(draftId);
            if (FP.empty(recordCoverPath)) {
                return;
            }
            String[] coverNames = new File(recordCoverPath).list((File f, String s) -> {
                return s.endsWith(".jpg");
            });
            if (FP.empty(coverNames)) {
                return;
            }
            recordPrivate.mCoverPath = recordCoverPath + File.separator + coverNames[0];
        }
    }

    /**
     * 监听视频编码切割
     */
    static class ClipListener implements IMediaListener {
        /**
         * Presenter whose progress bar, clipTask and output path these callbacks read and update.
         */
        VideoLocalPresenter presenter;

        @Override
        public void onProgress(float v) {
            MLog.info("VideoLocalPresenter", "videoClipAndTransCode onProgress %s", v);
            if (presenter.progressBar != null) {
                // Clip progress fills only the first half of the bar: v = 0.6 gives (int)60 / 2 =
                // 30.
                presenter.progressBar.setProgress((int) (v * 100) / 2);
            }
        }
        float rate;


        @Override
        public void onError(int i, String s) {
            MLog.error("VideoLocalPresenter", "videoClipAndTransCode onError i = %s, s = %s", i, s);
            // An error only clears clipTask and leaves the popup showing; only onEnd goes on to
            // transcoding.
            presenter.clipTask = null;
        }

        @Override
        public void onExtraInfo(int i, String s) {
            HiicatReporter.INSTANCE.logMessage(i, s);
        }

        @Override
        public void onEnd() {
            MLog.info("VideoLocalPresenter", "videoClipAndTransCode onEnd");
            presenter.clipTask = null;
            // A dismissed popup means the user cancelled, so the second stage is skipped.
            if (!presenter.isPopupShowing()) {
                //已经点击了取消, 不继续转码
                return;
            }
            presenter.transcodeStartTime = System.currentTimeMillis();
            // The second stage transcodes the clipped file into videoPath, passing rate as the
            // last argument, and restarts the timer that onTranscodeVideo logs.
            ServiceAxis.AxisServices.getService(ICameraCore.class)
                    .transcodeVideo(presenter.videoInfo.mClipVideoUrl, presenter.videoPath, 0, 0, 0, 0, 0f,
                            0f, rate);

        }
    }
}
