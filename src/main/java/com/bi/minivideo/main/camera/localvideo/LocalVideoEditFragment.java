/*
 * Shows the user's picked local clips and photos in a horizontal strip, plays the selected one in
 * a child preview fragment, and lets the user trim or rotate it, choose a 15 s or 60 s total
 * limit, and save the set. Tapping a row calls selectVideo, which posts a message to
 * messageHandler; the handler loads that item into the preview. The clip icon moves editState to
 * EDITING, which binds the item's ClipVideoInfo to clipSeekBar; the seek bar then pulls thumbnail
 * pages through requestSnapshot, and onSnapshotsReady and continueSnapshot chain the later pages.
 * Done copies the trimmed range back into the item, and Finish checks the total against the limits
 * before running the view model's saveDraft. Most methods share currentInfo, clipVideoInfo,
 * editState and cancelSnapshot, and onViewCreated must run initCurrentClip before the views and
 * the preview read them.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseapi.service.image.ImageLoadOptions;
import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.basesdk.util.DensityUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.ToastUtil;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.http.repository.IsodaConfigRepository;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.MediaCallback;
import com.bi.minivideo.main.camera.localvideo.multiclip.ChooseBeanFactory;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.utils.FileArrayUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.system.RuntimeContext;
import com.zalsaza.api.common.SdkInitializer;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;

public class LocalVideoEditFragment extends BaseComponent {
    RecyclerView videoSelectedList;
    TextView emptyView;

    VideoSelectedAdapter videoAdapter;
    View addButton;
    TextView clipTipsView;
    ImageView playButton;

    /**
     * Set by the preview's onPrepared callback and never cleared in this class; onPlayClick
     * ignores taps until it is true.
     */
    AtomicBoolean playerPrepared = new AtomicBoolean(false);

    // clip viewer
    private View videoLayout;
    /**
     * Child fragment kept under the tag "preview_view_fragment"; initPreviewFragment reuses an
     * instance already held by the child fragment manager before creating a new one.
     */
    private BaseVideoPreviewFragment previewFragment;

    /**
     * The trimming state of the item being edited, shared with clipSeekBar; its
     * currentSnapshotStart and currentSnapshotCount also track how far thumbnail paging has got.
     */
    private ClipVideoInfo clipVideoInfo;
    private BothClipVideoSeekBar clipSeekBar;
    /**
     * Latest uncached snapshot subscription; setEditState(EDITING) disposes it, and it is also
     * held in disposables so onDestroyView clears it.
     */
    private Disposable snapshotDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * When true, continueSnapshot requests no further pages; startSave and exitEditor set it, and
     * onResume clears it and restarts paging when no save dialog is showing.
     */
    private boolean cancelSnapshot;

    private ImageView clipCancelView;
    private View clipFinishView;
    private ImageView clipRotateView;

    // clip editor
    private ViewFlipper viewFlipper;
    private TextView clipTimeView;
    private ImageView doneView;
    private ImageView cancelView;
    private MultiClipViewModel viewModel;
    private IImageService imageService;

    /**
     * Item shown in the preview and used for editing; it is null while the list is empty, and
     * briefly during selectVideo while the old row is being unhighlighted.
     */
    private LocalInfo currentInfo;
    /**
     * Guards the finish button against a second save while one is running; onSaveError and
     * onSaveComplete both reset it.
     */
    private boolean isSaving;
    private ProgressLoadingDialog progressDialog;

    private RadioGroup timeModeGroup;
    private RadioButton timeMode15Button;
    private RadioButton timeMode60Button;

    /**
     * NORMAL shows the selected-items page (flipper child 0) with cancel and finish; EDITING shows
     * the trimming page (child 1) with the rotate button.
     */
    private int editState = 0;
    private static final int NORMAL = 0;
    private static final int EDITING = 1;
    private View durationTipsView;
    private TextView durationTipsText;
    private View timeModeDivider;
    /**
     * Passed to every statistics report and to the seek bar; it is 1 from onCreate and becomes 2
     * once a save has completed.
     */
    private int sourceFrom = 1;

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops queued loads once the host activity is gone or closing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        LocalInfo lInfo = (LocalInfo) msg.obj;
                        // The id comparison discards a load for an item that has since been
                        // replaced by a later selection; selectVideo also removes any pending code
                        // 1 message before posting a new one.
                        if (currentInfo != null && lInfo != null && lInfo.getId() == currentInfo.getId()) {
                            if (previewFragment == null) {
                                return;
                            }
                            // An item whose file has disappeared is removed through deleteVideo,
                            // which then selects the first remaining item or clears the preview.
                            if (!FileUtil.isFileExist(lInfo.getVideoPath())) {
                                deleteVideo(lInfo);
                                return;
                            }

                            // Playback is paused before the rotation, cover and path are switched,
                            // so the old video does not keep running under the new cover, then
                            // playback restarts on the new path.
                            previewFragment.pausePlayback();
                            previewFragment.setLastRotateAngle((int)lInfo.getClipInfo().getRotate());
                            previewFragment.loadCoverRotated(lInfo.getVideoPath(), (int)lInfo.getClipInfo().getRotate());
                            previewFragment.setVideoPath(lInfo.getVideoPath());
                            previewFragment.startPlayback();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Commits the seek bar's live range back into the item: clipStart and clipEnd from
     * ClipVideoInfo, the rotation from the preview, and snapshotInterval stored through
     * setScrollX. The adapter is refreshed so the row's duration label shows the new length.
     */
    private void saveClipToInfo(MultiClipVideoInfo info) {
        info.setClipStart(info.getClipVideoInfo().clipStart);
        info.setClipEnd(info.getClipVideoInfo().clipEnd);
        info.setRotate(previewFragment.getRotateAngle());
        info.setScrollX(info.getClipVideoInfo().snapshotInterval);

        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reverse of saveClipToInfo, run when entering EDITING. An untouched item (start 0, end
     * equal to the video length) opens with a one-screen window instead: videoLength 30000 and
     * screenVideoLength 10000 give clipEnd 10000. The rotation is copied into playbackSpeed, which
     * setEditState then reads back as the preview's rotate angle.
     */
    private void restoreClipFromInfo(MultiClipVideoInfo info) {
        ClipVideoInfo clipVideoInfo = info.getClipVideoInfo();
        clipVideoInfo.clipStart = (int) info.getClipStart();
        if (info.getClipStart() == 0 && info.getClipEnd() == info.getVideoLength()) {
            clipVideoInfo.clipEnd = clipVideoInfo.screenVideoLength;
        } else {
            clipVideoInfo.clipEnd = (int) info.getClipEnd();
        }
        clipVideoInfo.playbackSpeed = info.getRotate();
        clipVideoInfo.snapshotInterval = info.getScrollX();
    }

    /**
     * Called for each emission of snapshotClip; only an emission whose startIndex equals endIndex
     * passes its label (the page directory) on to onSnapshotsReady.
     */
    private void onSnapshotResult(int start, int count, ClipLabel labels) throws Exception {
        if (labels.startIndex == labels.endIndex) {
            onSnapshotsReady(labels.label, start, count);
        }
    }

    private static void logSnapshotError(Throwable throwable) throws Exception {
        MLog.error(TAG, throwable);
    }

    /**
     * listFiles returns null when the path is not a directory, so this is true only for an
     * existing, non-empty directory that holds at least one .jpg.
     */
    private boolean hasSnapshotCache(String snapshotPath) {
        File[] files = new File(snapshotPath).listFiles((dir, name) -> name.endsWith(".jpg"));
        return !FileUtil.isDirEmpty(snapshotPath) && files != null && files.length > 0;
    }

    /**
     * When the fragment is detached, the frames just produced are deleted rather than shown.
     * Results are dropped if their start no longer equals currentSnapshotStart, or if their length
     * differs from screenVideoLength in seconds. These are stale pages from an earlier request.
     */
    private void onSnapshotsReady(String path, int startTime, int count) {
        if (isDetached()) {
            FileUtil.deleteDir(path);
            return;
        }

        File[] files = new File(path).listFiles((dir, name) -> name.endsWith(".jpg"));
        MLog.debug(TAG, "onSnapshotResponse path %s, files %s, ScreenSnapshotCount %s, startTime = %s, duration = %s",
                path, Arrays.toString(files), clipVideoInfo.screenSnapshotCount, startTime, count);
        if (files == null || files.length == 0) {
            return;
        }
        if (startTime != clipVideoInfo.currentSnapshotStart) {
            return;
        }
        if (count != clipVideoInfo.screenVideoLength / 1000) {
            return;
        }
        // The page's files go through FileArrayUtil.sample with screenSnapshotCount before being
        // added, so each page contributes one screen's worth of thumbnails.
        files = FileArrayUtil.sample(files, clipVideoInfo.screenSnapshotCount);
        clipSeekBar.addSnapshots(files);
        // Chains the next page, so pages load one after another until continueSnapshot's bounds
        // stop the walk.
        continueSnapshot();
    }

    /**
     * Walks through the video one page at a time. Each step adds screenSnapshotCount to the count
     * and screenVideoLength / 1000 seconds to the start, then requests that page. The start is in
     * seconds and videoLength is in ms. For example, videoLength 30000 and screenVideoLength 10000
     * request starts 10 and 20, then stop, because 30 < 30 is false. The page at start 0 is
     * requested through the seek bar's snapshot listener.
     */
    private void continueSnapshot() {
        if (clipVideoInfo == null) {
            MLog.error(TAG, "continueSnapshot mClipVideoInfo == null");
            return;
        }
        MLog.info(TAG, "continueSnapshot info=%s, cancelSnapshot = %s, ",
                clipVideoInfo.toString(), cancelSnapshot);
        // A cancelled walk stops here, leaving currentSnapshotStart and currentSnapshotCount as
        // they were so onResume can carry on from the same page.
        if (!cancelSnapshot) {
            if (clipVideoInfo.currentSnapshotCount < clipVideoInfo.snapshotCount &&
                    clipVideoInfo.currentSnapshotStart + clipVideoInfo.screenVideoLength / 1000 < clipVideoInfo.videoLength / 1000) {
                final int duration = clipVideoInfo.screenVideoLength / 1000;
                // The counters are advanced before the request, so the result's start matches
                // currentSnapshotStart and passes the stale check in onSnapshotsReady.
                clipVideoInfo.currentSnapshotCount += clipVideoInfo.screenSnapshotCount;
                clipVideoInfo.currentSnapshotStart += duration;
                requestSnapshot(clipVideoInfo.currentSnapshotStart, duration, clipVideoInfo.screenSnapshotCount);
            }
        }
    }

    private static final String TAG = "LocalVideoEditFragment";

    /**
     * Creates the fragment with no arguments; initPreviewFragment later builds the preview's
     * arguments from this fragment's bundle, or from a new one.
     */
    public static LocalVideoEditFragment newInstance() {
        return new LocalVideoEditFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        sourceFrom = 1;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_local_edit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        if (cancelSnapshot && !isProgressShowing()) {
            cancelSnapshot = false;
            continueSnapshot();
        }
        if (previewFragment != null && !previewFragment.isPlaying()) {
            previewFragment.resumePlayback();
        }
        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        previewFragment.setResumePending(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cancelSnapshot = false;
    }

    /**
     * In NORMAL, a back-stack entry is popped if there is one; otherwise a confirm dialog asks
     * before the view model is unlocked and the activity closed. In EDITING, back returns to
     * NORMAL without saveClipToInfo, so the trimmed range is thrown away and the item keeps its
     * stored range.
     */
    public void handleBackPressed() {
        MLog.info(TAG, "onBackPressed state %s", editState);
        switch (editState) {
            case NORMAL:
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        RecordStatisticReporter.reportPerformanceLevel(2);
                    } else {
                        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 8);
                        new ConfirmDialog.Builder()
                                .canceledOnTouchOutside(false)
                                .content(getString(R.string.local_video_clip_quit_msg))
                                .cancelText(getString(R.string.local_video_clip_quit_cancel))
                                .confirmText(getString(R.string.local_video_clip_quit_yes))
                                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        viewModel.setLocked(false);
                                        exitEditor();
                                    }
                                }).build().show(LocalVideoEditFragment.this);

                    }
                }
                break;
            case EDITING:
                setEditState(NORMAL);
                RecordStatisticReporter.reportNetworkResult(sourceFrom, 3);
                break;
            default:
                break;
        }
    }

    /**
     * cancelSnapshot is set first so a page still arriving does not chain another request; the
     * whole snapshot cache directory, for every item, is then deleted before the activity
     * finishes.
     */
    private void exitEditor() {
        cancelSnapshot = true;
        FileUtil.deleteDir(VideoInfo.getRecordSnapshotDir());
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 9);
        getActivity().finish();
    }

    /**
     * Totals under 1950 ms are refused with the 2 s message, a 50 ms tolerance. Totals up to 500
     * ms over the limit pass: with a 15000 ms limit, 15400 saves and 15600 shows the duration tips
     * with 15.
     */
    private boolean canSaveClip() {
        long duration = viewModel.totalClipDuration();
        MLog.info(TAG, "canSave %s", duration);
        if (duration < 1950L) {
            ToastUtil.show(getString(R.string.str_min_clip_length, 2), 0);
            return false;
        }

        if (duration > viewModel.getMaxClipDuration() + 500) {
            showDurationTips(viewModel.getMaxClipDuration() / 1000);
            return false;
        }
        return true;
    }

    private void hideDurationTips() {
        durationTipsView.setVisibility(View.GONE);
    }

    /**
     * The duration argument is in seconds.
     */
    private void showDurationTips(int duration) {
        durationTipsView.setVisibility(View.VISIBLE);
        durationTipsText.setText(getString(R.string.str_max_clip_length, duration));
    }

    @SuppressLint("CheckResult")
    private void startSave() {
        if (previewFragment != null) {
            if (previewFragment.isPlaying()) {
                previewFragment.pausePlayback();
            }
        }
        cancelSnapshot = true;
        showSaveProgress();
        long start = System.currentTimeMillis();
        MLog.info(TAG, "onSavePressed start------");

        RecordStatisticReporter.StatisticParams.localCount = String.valueOf(viewModel.getLocalCount());
        reportSelectedTypes();
        viewModel.saveDraft()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onSaveProgress(integer),
                        throwable -> onSaveError(throwable),
                        () -> onSaveComplete(start));
    }

    /**
     * Progress arrives as a whole number and the dialog takes a fraction: 45 becomes 0.45.
     */
    private void onSaveProgress(final Integer integer) throws Exception {
        updateSaveProgress(integer / 100f);
    }

    /**
     * Resets isSaving so the user can press finish again after the failure toast.
     */
    private void onSaveError(final Throwable throwable) throws Exception {
        MLog.error(TAG, "onSavePressed error ", throwable);
        hideSaveProgress();
        isSaving = false;

        ToastUtil.showFail(R.string.local_video_process_fail);
    }

    /**
     * The hashTag extra is forwarded from the intent that opened this activity and is 0 when
     * absent; sourceFrom becomes 2 so later reports from this page show that a save already
     * happened.
     */
    private void onSaveComplete(final long start) throws Exception {
        long end = System.currentTimeMillis();
        MLog.info(TAG, "onSavePressed end------%ss", (end - start) / 1000);
        hideSaveProgress();
        isSaving = false;
        sourceFrom = 2;

        long hashTag = 0;
        if (getActivity() != null && getActivity().getIntent() != null) {
            hashTag = getActivity().getIntent().getLongExtra("hashTag", 0);
        }
        VideoNavigator.openEditActivity(getActivity(), 1, hashTag);
    }

    /**
     * Type 2 counts as video and type 1 as photo. Both give selectedType 3, photos only give 4,
     * and anything else, including an empty list, gives 2.
     */
    private void reportSelectedTypes() {
        List<LocalInfo> list = viewModel.getLocalList().getValue();
        boolean hasPhoto = false;
        boolean hasVideo = false;
        if (!list.isEmpty()) {
            for (LocalInfo localInfo : list) {
                if (localInfo.getType() == 2) {
                    hasVideo = true;
                } else if (localInfo.getType() == 1) {
                    hasPhoto = true;
                }
            }
        }

        if (hasPhoto && hasVideo) {
            RecordStatisticReporter.StatisticParams.selectedType = 3;
        } else if (hasPhoto) {
            RecordStatisticReporter.StatisticParams.selectedType = 4;
        } else {
            RecordStatisticReporter.StatisticParams.selectedType = 2;
        }
    }

    /**
     * The dialog is built once and reused by later saves; its dismiss listener resets the progress
     * bar to 0, so a reopened dialog starts empty.
     */
    private void showSaveProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(getString(R.string.loading))
                    .width((int) DensityUtil.dpToPx(150, getContext()))
                    .height((int) DensityUtil.dpToPx(100, getContext()))
                    .cancelable(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    progressDialog.setProgress(0);
                }

                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }
            });
        }
        progressDialog.showLoading(getActivity(), "MusicEditFragment_download");
    }

    /**
     * Updates that arrive before the dialog is attached, or after it is dismissed, are dropped by
     * the isAdded check.
     */
    private void updateSaveProgress(float musicProgress) {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.debug(TAG, "info.musicProgress = %s", musicProgress);
            progressDialog.setProgress(musicProgress);
            progressDialog.setMessage(getString(R.string.str_tips_processing));
        }
    }

    /**
     * False when the dialog was never built or is not attached; onResume uses this to avoid
     * restarting paging during a save.
     */
    private boolean isProgressShowing() {
        if (progressDialog != null && progressDialog.isAdded()) {
            return progressDialog.isVisible();
        }
        return false;
    }

    /**
     * Progress is zeroed before dismissal, as in the dismiss listener, so the next
     * showSaveProgress starts at 0.
     */
    private void hideSaveProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0);
            progressDialog.dismissLoading();
        }
    }

    /**
     * Switches the page between list and trimming and resets the preview to match. NORMAL seeks to
     * the item's stored start and rotation; EDITING loads the stored range into ClipVideoInfo,
     * rebinds the seek bar and seeks to the clip start. Both finish by recomputing the duration
     * hint, which depends on the new editState.
     */
    private void setEditState(int state) {
        editState = state;
        switch (editState) {
            case NORMAL:
                clipCancelView.setVisibility(View.VISIBLE);
                clipFinishView.setVisibility(View.VISIBLE);
                clipRotateView.setVisibility(View.INVISIBLE);
                viewFlipper.setDisplayedChild(0);
                if (previewFragment != null) {
                    MLog.info(TAG, "change state preview rotate = %s, start = %s",
                            currentInfo.getClipInfo().getRotate(), currentInfo.getClipInfo().getClipStart());
                    previewFragment.setLastRotateAngle((int) currentInfo.getClipInfo().getRotate());
                    previewFragment.seekTo(currentInfo.getClipInfo().getClipStart());
                    previewFragment.resumePlayback();
                }
                timeMode15Button.setVisibility(View.VISIBLE);
                timeModeDivider.setVisibility(View.VISIBLE);
                timeMode60Button.setVisibility(View.VISIBLE);
                break;
            case EDITING:
                clipCancelView.setVisibility(View.INVISIBLE);
                clipFinishView.setVisibility(View.INVISIBLE);
                clipRotateView.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(1);
                // Stops a page request from an earlier trimming session before the seek bar is
                // rebound.
                if (snapshotDisposable != null && !snapshotDisposable.isDisposed()) {
                    snapshotDisposable.dispose();
                }
                // Order matters: the stored range is written into the item's ClipVideoInfo first,
                // and that same object then becomes the shared clipVideoInfo the seek bar binds
                // to.
                restoreClipFromInfo(currentInfo.getClipInfo());
                clipVideoInfo = currentInfo.getClipInfo().getClipVideoInfo();

                if (clipSeekBar != null) {
                    clipSeekBar.bindClipInfo(clipVideoInfo);
                    clipSeekBar.setFrom(sourceFrom);
                }
                if (previewFragment != null) {
                    MLog.info(TAG, "change state clip rotate = %s, start = %s",
                            clipVideoInfo.playbackSpeed, clipVideoInfo.clipStart);
                    previewFragment.setLastRotateAngle((int) clipVideoInfo.playbackSpeed);
                    previewFragment.seekTo(clipVideoInfo.clipStart);
                    previewFragment.resumePlayback();
                }

                // Shows the live window length: clipStart 1000 and clipEnd 8500 give "7.5s".
                clipTimeView.setText(String.format(Locale.ENGLISH,"%.1fs", (clipVideoInfo.clipEnd - clipVideoInfo.clipStart) / 1000f));
                // Only the checked mode stays visible while trimming; the mode buttons' touch
                // listeners also ignore taps outside NORMAL.
                if (timeMode15Button.isChecked()) {
                    timeMode60Button.setVisibility(View.GONE);
                } else if (timeMode60Button.isChecked()) {
                    timeMode15Button.setVisibility(View.GONE);
                }

                timeModeDivider.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        long hintTime = calculateTotalDuration();
        updateClipDurationHint(hintTime);
    }

    /**
     * In EDITING, the view model's total still counts the item's stored range, so that range is
     * swapped for the live one: total 20000, stored 5000 and live 3000 give 18000.
     */
    private long calculateTotalDuration() {
        if (editState == EDITING) {
            long itemDuration = (currentInfo.getClipInfo().getClipEnd() - currentInfo.getClipInfo().getClipStart());
            long adjusted = (clipVideoInfo.clipEnd - clipVideoInfo.clipStart);
            return (viewModel.totalClipDuration() - itemDuration + adjusted);
        } else {
            return viewModel.totalClipDuration();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCurrentClip(savedInstanceState);
        clipCancelView = view.findViewById(R.id.clip_cancel);
        clipCancelView.setOnClickListener(this::onClipCancelClick);
        clipFinishView = view.findViewById(R.id.clip_finish);
        clipFinishView.setOnClickListener(this::onClipFinishClick);
        doneView = view.findViewById(R.id.done);
        doneView.setOnClickListener(this::onDoneClick);
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this::onCancelClick);
        clipTimeView = view.findViewById(R.id.clip_time);

        clipRotateView = view.findViewById(R.id.clip_rotate);
        clipRotateView.setVisibility(View.INVISIBLE);
        clipRotateView.setOnClickListener(new RecordProcessComponent.SingleClickListener() {
            @Override
            protected void onDebouncedClick(final View view) {
                previewFragment.rotate();
                RecordStatisticReporter.reportPreviewStart();
            }
        });

        timeModeGroup = view.findViewById(R.id.rg_time_mode);
        timeMode15Button = view.findViewById(R.id.rb_time_mode_15);
        timeMode60Button = view.findViewById(R.id.rb_time_mode_60);
        timeModeDivider = view.findViewById(R.id.time_mode_divider);

        initPreviewFragment();

        final AdjustFrameLayout previewContainer = view.findViewById(R.id.video_preview_in_clip_video);
        previewContainer.setOnSizeChangedListener(this::onPreviewSizeChanged);

        // Shared by three listeners: set when a clip handle moves, and cleared by a pts drag or by
        // the next play tap, which first seeks to the new clipStart.
        AtomicBoolean userSeeking = new AtomicBoolean(false);
        videoLayout = view.findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(v -> onPlayClick(userSeeking, v));

        clipSeekBar = view.findViewById(R.id.clip_panel);
        clipSeekBar.setOnPtsChangedListener(pts -> onPtsChanged(userSeeking, pts));
        clipTipsView = view.findViewById(R.id.clip_tips); // 更新剪辑时间提示

        updateClipDurationHint(calculateTotalDuration());
        clipSeekBar.setOnClipListener((clipStart, clipEnd) -> onClipRangeChanged(userSeeking, clipStart, clipEnd));

        View clipContainer = view.findViewById(R.id.clip_container);
        // Returning false lets the touch go on to the child views after the tips are hidden.
        clipContainer.setOnTouchListener((v, event) -> onPreviewTouch(v, event));

        // Posted so the seek bar has been laid out before its hit rectangle is read.
        clipContainer.post(() -> setupTouchDelegate(clipContainer));
        clipSeekBar.setSnapshotListener((start, duration, count) -> onSnapshotRequested(start, duration, count));
        clipSeekBar.setClipInfo(clipVideoInfo);

        // Must run after setupVideoList's adapter exists, since the mode change it triggers may
        // refresh the adapter.
        initTimeModeControls();

        setupVideoList(view);

        ScreenUtils.getInstance().init(getActivity());

        viewFlipper = view.findViewById(R.id.view_flipper);

        durationTipsView = view.findViewById(R.id.video_duration_tips);
        durationTipsView.setOnTouchListener((v, event) -> onDurationTipsTouch(v, event));
        durationTipsText = view.findViewById(R.id.tips_text);
        MLog.info(TAG, "onViewCreated end");
    }

    private void onClipCancelClick(final View v) {
        handleBackPressed();
    }

    /**
     * A save already in progress skips straight to the report; a total that fails canSaveClip
     * returns without reporting.
     */
    private void onClipFinishClick(final View v) {
        MLog.info(TAG, "click save");
        if (!isSaving) {
            if (canSaveClip()) {
                isSaving = true;
                startSave();
            } else {
                return;
            }
        }

        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 2);
    }

    /**
     * The trimmed range is stored before leaving EDITING, so setEditState(NORMAL) seeks to the new
     * start and the row shows the new duration.
     */
    private void onDoneClick(final View v) {
        RecordStatisticReporter.reportNetworkResult(sourceFrom, 2);
        saveClipToInfo(currentInfo.getClipInfo());
        setEditState(NORMAL);
    }

    private void onCancelClick(final View v) {
        handleBackPressed();
    }

    /**
     * Size callbacks with zero or negative height are ignored; only the height is passed on.
     */
    private void onPreviewSizeChanged(int w, int h) {
        if (h <= 0) {
            return;
        }
        applyPreviewSize(w, h);
    }

    /**
     * Toggles playback once the player is prepared. If a clip handle moved since the last play,
     * playback restarts from the new clipStart instead of the old position.
     */
    private void onPlayClick(final AtomicBoolean userSeeking, final View v) {
        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 7);
        if (previewFragment == null) {
            return;
        }

        if (!playerPrepared.get()) {
            return;
        }

        if (previewFragment.isPlaying()) {
            previewFragment.pausePlayback();
        } else {
            if (userSeeking.get()) {
                previewFragment.seekTo(clipVideoInfo.clipStart);
                userSeeking.set(false);
            }
            previewFragment.resumePlayback();
        }
    }

    /**
     * Dragging the playhead pauses playback and clamps the seek into the window: with clip
     * 2000..8000, pts 9500 seeks to 8000 and pts 500 to 2000.
     */
    private void onPtsChanged(final AtomicBoolean userSeeking, final long pts) {
        if (previewFragment.isPlaying()) {
            previewFragment.pausePlayback();
        }
        MLog.debug("morgan", "setOnPtsChangedListener pts = %s, clipInfo = %s", pts, clipVideoInfo.toString());
        long highestSeek = Math.min(pts, clipVideoInfo.clipEnd);
        long targetSeek = Math.max(highestSeek, clipVideoInfo.clipStart);
        previewFragment.seekTo(targetSeek);
        userSeeking.set(false);
    }

    /**
     * Marks userSeeking so the next play tap starts from the new clipStart.
     */
    private void onClipRangeChanged(final AtomicBoolean userSeeking, final long clipStart, final long clipEnd) {
        clipTimeView.setText(String.format(Locale.ENGLISH,"%.1fs", (clipEnd - clipStart) / 1000f));
        updateClipDurationHint(calculateTotalDuration());
        userSeeking.set(true);
    }

    /**
     * Does not consume the event; it only hides the duration tips on any touch over the clip area.
     */
    private boolean onPreviewTouch(final View v, final MotionEvent event) {
        hideDurationTips();
        return false;
    }

    /**
     * Stretches the seek bar's touch area in its parent to the full screen width, so drags that
     * start right of the bar still reach it.
     */
    private void setupTouchDelegate(final View v) {
        Rect rect = new Rect();
        clipSeekBar.getHitRect(rect);
        rect.right = ScreenUtils.getInstance().getScreenWidth();
        v.setTouchDelegate(new TouchDelegate(rect, clipSeekBar));
    }

    /**
     * The seek bar's own request, used for the first page at start 0; continueSnapshot asks for
     * the later pages.
     */
    private void onSnapshotRequested(final int start, final int count, final int screenCount) {
        requestSnapshot(start, count, screenCount);
    }

    /**
     * Consumes the touch so it does not reach the views under the tips.
     */
    private boolean onDurationTipsTouch(final View v, final MotionEvent event) {
        hideDurationTips();
        return true;
    }

    /**
     * Reuses a preview already in the child fragment manager, for example after recreation, and
     * otherwise instantiates it by class name. This fragment's arguments bundle, or a new one, is
     * extended with the first item's path and fixed rate and layout values, and then given to the
     * preview.
     */
    private void initPreviewFragment() {
        final View root = getView();

        MLog.info(TAG, "onViewCreated end");
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("preview_view_fragment");
        if (previewFragment == null) {
            previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(), "com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        }
        getChildFragmentManager().beginTransaction().replace(R.id.video_preview_in_clip_video, previewFragment, "preview_view_fragment").commit();
        previewFragment.setLoopPlay(true);
        SdkInitializer.init();

        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (currentInfo != null) {
            bundle.putString("data_init_video_path", currentInfo.getVideoPath());
            bundle.putString("data_init_cover_path", "");
            bundle.putInt("DATA_INIT_VIDEO_BEHAVIOR", 1);
        }
        bundle.putFloat("data_init_video_rate", 1.0F);
        bundle.putInt("data_init_music_layout_mode", 1);
        previewFragment.setArguments(bundle);
        playButton = root.findViewById(R.id.clip_play);
        previewFragment.setRotateEnabled(true);
        // The play icon changes are posted to the root view so they run on its UI thread.
        // onProgress keeps playback looping inside the active range, and onPrepared enables play
        // taps.
        previewFragment.addMediaCallback(new MediaCallback() {
            @Override
            public void onRenderStart() {

            }

            @Override
            public void onStartPlay() {
                root.post(this::showPauseIcon);
            }

            private void showPauseIcon() {
                playButton.setImageResource(R.drawable.edit_pause);
            }

            @Override
            public void onStopPlay() {
                root.post(this::showPlayIcon);
            }

            private void showPlayIcon() {
                playButton.setImageResource(R.drawable.edit_play);
            }

            // Uses the live seek-bar range while EDITING and the stored range otherwise. Reaching
            // the end, or the end of the file, seeks back: with range 2000..6000, curr 6010 seeks
            // to 2000.
            @Override
            public void onProgress(long curr, long duration) {
                if (currentInfo == null) {
                    return;
                }
                long startPTS;
                long endPTS;
                if (editState == EDITING) {
                    startPTS = clipVideoInfo.clipStart;
                    endPTS = clipVideoInfo.clipEnd;
                } else {
                    startPTS = currentInfo.getClipInfo().getClipStart();
                    endPTS = currentInfo.getClipInfo().getClipEnd();
                }
                if (curr >= endPTS || (duration != 0L && curr == duration)) {
                    previewFragment.seekTo(startPTS);
                }

                clipSeekBar.setProgress((int) curr);
            }

            @Override
            public void onPrepared() {
                playerPrepared.set(true);
            }
        });
    }

    /**
     * Frames are cached per item, page length and page start: snapshotDir/<id>/<screenVideoLength
     * in s>/<start>. For example, id 7, screenVideoLength 10000 and start 20 give .../7/10/20. On a
     * cache hit onSnapshotsReady runs synchronously and chains the next page, so a fully cached
     * video is walked in a single call.
     */
    private void requestSnapshot(int startTime, int duration, int count) {
        if (currentInfo != null && clipVideoInfo != null) {
            String snapshotPath = VideoInfo.getRecordSnapshotDir() + File.separator + currentInfo.getId() + File.separator
                    + clipVideoInfo.screenVideoLength / 1000 + File.separator + startTime;
            MLog.info(TAG, "requestSnapshot startTime = %s, duration = %s, count = %s output_path = %s",
                    startTime, duration, count, snapshotPath);
            if (hasSnapshotCache(snapshotPath)) {
                MLog.debug(TAG, "requestSnapshot hasCache " + snapshotPath);
                onSnapshotsReady(snapshotPath, startTime, duration);
            } else {
                // On a cache miss, frames are extracted on the io scheduler into snapshotPath and
                // the results are observed on the main thread; errors are only logged.
                snapshotDisposable = viewModel.snapshotClip(clipVideoInfo, currentInfo.getVideoPath(), snapshotPath, startTime, duration, count)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(labels -> onSnapshotResult(startTime, duration, labels),
                                throwable -> logSnapshotError(throwable));
                disposables.add(snapshotDisposable);
            }
        }
    }

    /**
     * Sets up a horizontal list filled from the view model's current items and attaches the add
     * button; the empty view shows instead when there are none.
     */
    private void setupVideoList(View root) {
        videoSelectedList = root.findViewById(R.id.video_selected);
        emptyView = root.findViewById(R.id.local_video_empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoSelectedList.setLayoutManager(layoutManager);
        videoAdapter = new VideoSelectedAdapter();
        videoSelectedList.setAdapter(videoAdapter);

        if (viewModel != null) {
            videoAdapter.setVideos(viewModel.getLocalList().getValue());
        }

        videoSelectedList.setOnTouchListener((v, event) -> onVideoListTouch(v, event));
        updateEmptyState();
        addButton = root.findViewById(R.id.video_add);
        addButton.setOnClickListener(this::onAddVideoClick);
    }

    private boolean onVideoListTouch(final View v, final MotionEvent event) {
        hideDurationTips();
        return false;
    }

    private void onAddVideoClick(final View v) {
        launchAddVideo();
    }

    /**
     * When the fragment is shown again, for example after the add screen, the list is reloaded and
     * any newly picked item is selected before playback resumes.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshSelectedVideos();
            if (previewFragment != null && !previewFragment.isPlaying() && currentInfo != null) {
                previewFragment.resumePlayback();
            }
        }
    }

    /**
     * Reads the pending index and pending item from the view model, scrolls to that index and
     * selects the item with notifyNewPosition true, because no row tap has highlighted it.
     */
    private void refreshSelectedVideos() {
        final int index = viewModel.getPendingIndexValue() ;
        LocalInfo next = viewModel.takePendingLocalInfo();
        if (videoAdapter != null) {
            videoAdapter.setVideos(viewModel.getLocalList().getValue());
        }
        videoSelectedList.scrollToPosition(index);
        if (next != null) {
            KLog.info(TAG, "back.clickSelectedVideo():%s, id:%d", next.getPath(), next.getId());
            selectVideo(next, index,true);
        }
        updateEmptyState();
        updateClipDurationHint(calculateTotalDuration());
    }

    private void updateEmptyState() {
        if (videoAdapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            videoSelectedList.setVisibility(View.GONE);
            if (previewFragment != null && previewFragment.isAdded()) {
                previewFragment.loadCover(String.format(Locale.US, "res://%1$s/%2$d", RuntimeContext.getPackageName(),
                        R.drawable.local_video_no_video));
            }
            videoLayout.setClickable(false);
            playButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoSelectedList.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            videoLayout.setClickable(true);
        }
    }

    /**
     * Refuses to open the picker when the item count has reached ChooseBeanFactory's total, or
     * when the total duration is within 50 ms of the limit: a 15000 ms limit blocks at 14950.
     * Otherwise the picker is shown through VideoLocalActivity and playback is paused.
     */
    private void launchAddVideo() {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        hideDurationTips();
        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 6);
        if (viewModel.getLocalCount() >= ChooseBeanFactory.INSTANCE.getTotalCount()) {
            ToastUtil.showFail(getResources().getString(R.string.local_video_add_tips_d, ChooseBeanFactory.INSTANCE.getTotalCount()));
            return;
        }

        if(viewModel.totalClipDuration()>= viewModel.getMaxClipDuration()-50){
            ToastUtil.showFail(getResources().getString(R.string.local_video_add_tips,viewModel.getMaxClipDuration()/1000));
            return;
        }
        // 重置索引
        viewModel.clearSelections();
        if (getActivity() instanceof VideoLocalActivity) {
            ((VideoLocalActivity) getActivity()).showEditFragment();
            if (previewFragment != null && previewFragment.isPlaying()) {
                previewFragment.pausePlayback();
            }
        }
    }

    /**
     * First unhighlights the previous item, setting currentInfo to null once its row is found, so
     * a rebind of an off-screen row draws it unselected. Then, for a different item, it makes that
     * item current, shows the loading cover and replaces any queued load. notifyNewPosition asks
     * it to highlight the new row too; row taps pass false because onItemClick highlights the
     * holder itself.
     */
    private void selectVideo(final LocalInfo info, final int index, final boolean notifyNewPosition) {
        if (currentInfo != null && currentInfo.getId() != info.getId()) {
            KLog.info(TAG, "unselectedCurrent()->mCurrentVideoInfo.id = %d, path = %s", currentInfo.getId(), currentInfo.getPath());
            int currentVideoInfoIndex = -1;
            List<LocalInfo> list = videoAdapter.videoList;
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    LocalInfo vi = list.get(i);
                    if (vi.getId() == currentInfo.getId()) {
                        currentVideoInfoIndex = i;
                        break;
                    }
                }
                if (currentVideoInfoIndex >= 0) {
                    currentInfo = null;
                    // findViewHolderForAdapterPosition returns null for rows not on screen;
                    // notifyItemChanged then rebinds the row, and bindViewHolder reads currentInfo
                    // to choose its state.
                    VideoSelectedViewHolder oldCurrentViewHolder = (VideoSelectedViewHolder) videoSelectedList.findViewHolderForAdapterPosition(currentVideoInfoIndex);
                    if (oldCurrentViewHolder != null) {
                        oldCurrentViewHolder.clearSelectedState();
                    } else {
                        KLog.error(TAG, "unselectedCurrent()->find oldCurrentViewHolder return null, notifyItemChange instead");
                        videoAdapter.notifyItemChanged(currentVideoInfoIndex);
                    }
                } else {
                    KLog.error(TAG, "unselectedCurrent()->currentVideoInfoIndex == -1");
                }
            } else {
                KLog.error(TAG, "unselectedCurrent()->videoSelectedAdapter.list == null");
            }
        } else {
            if (currentInfo == null) {
                KLog.error(TAG, "unselectedCurrent()->mCurrentVideoInfo == null, info.id=%d", info.getId());
            } else {
                KLog.error(TAG, "unselectedCurrent()->mCurrentVideoInfo.getId() == info.getId(), infoId=%d", info.getId());
            }
        }

        KLog.info(TAG, "fragment.clickSelectedVideo(), id = %d, path = %s", info.getId(), info.getPath());

        if (getActivity() == null) {
            return;
        }

        if (currentInfo == null || currentInfo.getId() != info.getId()) {
            currentInfo = info;
            if (previewFragment != null) {
                previewFragment.pauseAndShowCover();
                previewFragment.setCoverDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.local_video_loading));
            }
            messageHandler.removeMessages(1);
            Message msg = Message.obtain(messageHandler, 1, info);
            messageHandler.sendMessage(msg);

            if (notifyNewPosition) {
                // The index must still point to this same item in the adapter's list; otherwise no
                // row is highlighted here.
                if (videoAdapter.videoList == null || index < 0 || index >= videoAdapter.videoList.size()
                        || videoAdapter.videoList.get(index).getId() != info.getId()) {
                    KLog.info(TAG, "clickSelectedVideo notifyNewPosition failed");
                    return;
                }

                VideoSelectedViewHolder holder = (VideoSelectedViewHolder) videoSelectedList.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    holder.showSelectedState();
                } else {
                    KLog.error(TAG, "unselectedCurrent()->find currentViewHolder return null, notifyItemChange instead");
                    videoAdapter.notifyItemChanged(index);
                }
            } else {
                KLog.info(TAG, "clickSelectedVideo, notifyNewPosition == false");
            }
        }
    }

    /**
     * Deletion needs the user's confirmation; the dialog is skipped when the activity is closing.
     */
    private void confirmDeleteVideo(final LocalInfo info) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideDurationTips();
        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 5);
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .content(getString(R.string.local_video_clip_delete_msg))
                .cancelText(getString(R.string.local_video_clip_quit_no))
                .confirmText(getString(R.string.local_video_clip_delete))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteVideo(info);
                    }
                }).build().show(LocalVideoEditFragment.this);
    }

    /**
     * Does nothing without a current item. If the deleted item was current, the first remaining
     * item is selected, or the preview shows its cover when none remain. setVideos then rebinds
     * every row, so highlights follow currentInfo even if selectVideo could not match its index in
     * the old list.
     */
    private void deleteVideo(final LocalInfo info) {
        if (viewModel == null || currentInfo == null) {
            return;
        }
        viewModel.removeLocalInfo(info);
        if (currentInfo.getId() == info.getId()) {
            // 如果删除的是预览播放的视频，则选择播放列表第一个
            if (viewModel.getLocalCount() > 0) {
                LocalInfo next = viewModel.getLocalInfoAt(0);
                if (next != null) {
                    MLog.debug(TAG, "delete.clickSelectedVideo():" + next.getPath());
                    videoSelectedList.scrollToPosition(0);
                    selectVideo(next, 0,true);
                }
            } else {
                currentInfo = null;
                previewFragment.pauseAndShowCover();
            }
        }
        videoAdapter.setVideos(viewModel.getLocalList().getValue());
        updateEmptyState();
        updateClipDurationHint(calculateTotalDuration());
    }

    /**
     * Editing always works on currentInfo; the clip icon is only made visible by
     * showSelectedState, on the highlighted row.
     */
    private void enterClipMode(final LocalInfo info) {
        hideDurationTips();
        RecordStatisticReporter.reportNetworkInfo(sourceFrom, 4);
        setEditState(EDITING);
    }

    /**
     * Fetches the activity-scoped view model and takes the pending item. With none, the record
     * page is opened and this activity finished. currentInfo is kept if already set, so a
     * recreated view keeps its item, and clipVideoInfo is taken from that item's clip info.
     */
    private void initCurrentClip(final Bundle state) {
        if (getActivity() == null) {
            return;
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        LocalInfo next = viewModel.takePendingLocalInfo();
        if (next == null) {
            // 被意外启动，直接回到拍摄页
            openRecordPage();
        }
        if (currentInfo == null) {
            currentInfo = next;
        }
        // restore clipInfo
        if (currentInfo != null && clipVideoInfo == null) {
            clipVideoInfo = currentInfo.getClipInfo().getClipVideoInfo();
        }

        if (previewFragment != null
                && !previewFragment.isPlaying()
                && !StringUtils.isEmpty(previewFragment.getVideoPath())) {
            previewFragment.resumePlayback();
        }
    }

    /**
     * CLEAR_TOP brings an existing record page to the front and closes the activities above it;
     * the source extra is the string "99".
     */
    private void openRecordPage() {
        Intent intent = new Intent(getActivity(), RecordActivity.class);
        intent.putExtra("source_from", "99");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Both sizes in the pair use the screen width and the container's height h.
     */
    private void applyPreviewSize(final int w, final int h) {
        int width = ScreenUtils.getInstance().getScreenWidth();
        int height = ScreenUtils.getInstance().getScreenHeight();
        VideoSize videoSize = new VideoSize(width, h);
        VideoSize size = new VideoSize(width, h);
        previewFragment.setVideoSize(new Pair<>(videoSize, size));
    }

    /**
     * Keeps its own copy of the item references; rows change only when setVideos is called again,
     * which clears the list, copies the new items and rebinds everything.
     */
    class VideoSelectedAdapter extends RecyclerView.Adapter {
        List<LocalInfo> videoList = new ArrayList<>();

        public void setVideos(List<LocalInfo> videos) {
            if (!videoList.isEmpty()) {
                videoList.clear();
            }
            videoList.addAll(videos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createSelectedViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindViewHolder((VideoSelectedViewHolder) holder, position);
        }

        public VideoSelectedViewHolder createSelectedViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_selected_item, parent, false);
            return new VideoSelectedViewHolder(view);
        }

        /**
         * Loads the thumbnail from the item's path and sets the row's state from currentInfo. The
         * label shows the stored range in seconds, so 1500..6500 gives "5.0s"; type 1 gets the
         * photo icon and every other type the video icon. Listeners capture the item and the
         * position at bind time.
         */
        public void bindViewHolder(final VideoSelectedViewHolder holder, final int position) {
            LocalInfo info = videoList.get(position);
            if (info == null) {
                return;
            }
            if (imageService != null) {
                imageService.universalLoadUrl(info.getVideoPath(), holder.thumbnailView, R.drawable.bg_default_video, false, false,
                        new ImageLoadOptions(false, DiskCacheStrategy.RESOURCE), false, -1);
            }
            holder.clipIconView.setOnClickListener((v) -> onClipClick(info, v));
            holder.deleteIconView.setOnClickListener((v) -> onDeleteClick(info, v));
            if ((currentInfo != null) && (currentInfo.getId() == info.getId())) {
                holder.showSelectedState();
            } else {
                holder.clearSelectedState();
            }

            holder.durationText.setText(String.format(Locale.ENGLISH, "%.1fs", (info.getClipInfo().getClipEnd() - info.getClipInfo().getClipStart()) / 1000f));
            holder.itemView.setOnClickListener((v) -> onItemClick(info, position, holder, v));
            if (info.getType() == 1) {
                holder.typeIconView.setImageResource(R.drawable.video_local_photo_icon);
            } else {
                holder.typeIconView.setImageResource(R.drawable.video_local_video_icon);
            }
        }

        private void onClipClick(final LocalInfo clipInfo, final View v) {
            enterClipMode(clipInfo);
        }

        private void onDeleteClick(final LocalInfo deleteInfo, final View v) {
            confirmDeleteVideo(deleteInfo);
        }

        /**
         * Highlights the tapped holder directly after selectVideo has cleared the previous row.
         */
        private void onItemClick(
                final LocalInfo clickInfo,
                final int index,
                final VideoSelectedViewHolder holder,
                final View v) {
            KLog.info(TAG, "adapter.clickSelectedVideo():%s, id:%d", clickInfo.getPath(), clickInfo.getId());
            hideDurationTips();
            selectVideo(clickInfo, index,false);
            RecordStatisticReporter.reportNetworkInfo(sourceFrom, 3);
            holder.showSelectedState();
        }
    }

    class VideoSelectedViewHolder extends RecyclerView.ViewHolder {
        FrameLayout containerLayout;
        ImageView thumbnailView;
        ImageView clipIconView;
        ImageView deleteIconView;
        TextView durationText;
        ImageView typeIconView;

        VideoSelectedViewHolder(final View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.video_container);
            thumbnailView = itemView.findViewById(R.id.video_thumbnail);
            clipIconView = itemView.findViewById(R.id.video_clip);
            deleteIconView = itemView.findViewById(R.id.video_delete);
            durationText = itemView.findViewById(R.id.video_time);
            typeIconView = itemView.findViewById(R.id.video_video);
        }

        /**
         * The selected look shows the clip and delete buttons and tints the thumbnail, label and
         * type icon; clearSelectedState undoes each of these.
         */
        void showSelectedState() {
            clipIconView.setVisibility(View.VISIBLE);
            deleteIconView.setVisibility(View.VISIBLE);
            containerLayout.setForeground(getResources().getDrawable(R.drawable.video_selected_foreground));
            thumbnailView.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
            durationText.setTextColor(getResources().getColor(R.color.video_selected_split_color));
            typeIconView.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
        }

        void clearSelectedState() {
            clipIconView.setVisibility(View.GONE);
            deleteIconView.setVisibility(View.GONE);
            containerLayout.setForeground(null);
            thumbnailView.setColorFilter(null);
            durationText.setTextColor(Color.WHITE);
            typeIconView.setColorFilter(null);
        }
    }

    /**
     * Totals up to 500 ms over the limit are shown as the limit itself: with a 15000 ms limit,
     * 15300 is shown as 15.0. After that clamp, finish is activated only for 1950 <= hint < limit
     * + 50; otherwise the number and the one character after it are colored and finish is
     * deactivated. So 15300 shows as valid, while 15600 shows as 15.6, colored.
     */
    private void updateClipDurationHint(long durationHint) {
        MLog.info(TAG, "setClipDurationHints %s", durationHint);
        if (durationHint > viewModel.getMaxClipDuration()
                && durationHint <= viewModel.getMaxClipDuration() + 500) {
            // 如果是超过限制时间的500ms以内的case，强制显示最大剪辑时间。
            durationHint = viewModel.getMaxClipDuration();
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String duration = String.format(Locale.ENGLISH,"%.1f", durationHint / 1000F);
        String hint = getString(R.string.local_video_clip_duration, duration);
        sb.append(hint);
        if (durationHint >= 1950L && durationHint < (viewModel.getMaxClipDuration() + 50)) {
            clipFinishView.setActivated(true);
        } else {
            int start = hint.indexOf(duration);
            int end = start + duration.length() + 1;
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ef1c3f")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            clipFinishView.setActivated(false);
        }
        clipTipsView.setText(sb);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clipVideoInfo != null) {
            clipVideoInfo.reset();
        }
        if (previewFragment != null) {
            previewFragment.clearCallbacks();
        }
        if (disposables != null) {
            disposables.clear();
        }

    }

    /**
     * Only confirming checks the requested button, which runs onTimeModeChanged; cancelling leaves
     * the current mode unchanged.
     */
    private void showAutoClipDialog(final int checkId) {
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .title(getString(R.string.local_video_auto_clip_msg, 15, 15))
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (checkId == R.id.rb_time_mode_15) {
                            timeMode15Button.setChecked(true);
                        } else if (checkId == R.id.rb_time_mode_60) {
                            timeMode60Button.setChecked(true);
                        }
                    }
                })
                .cancelText(getString(R.string.btn_cancel))
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }).build().show(this);
    }

    /**
     * Read from CommonPref in initTimeModeControls each time the view is set up.
     */
    long captureTimeExtendUid = -1;
    boolean captureTimeExtendEnabled = false;

    /**
     * Both mode buttons consume all their touches, so they never toggle themselves. A mode changes
     * only on ACTION_UP in NORMAL, and choosing 15 s while over 15 s asks first. Checking 60 s at
     * the end sets the default limit through onTimeModeChanged when it changes the checked button.
     */
    private void initTimeModeControls() {
        captureTimeExtendUid = CommonPref.instance().getLong(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID(), 0);
        captureTimeExtendEnabled = CommonPref.instance().getBoolean(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);
        timeModeDivider.setVisibility(View.VISIBLE);
        timeMode60Button.setVisibility(View.VISIBLE);
        timeMode15Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && editState == NORMAL) {
                    if (viewModel.isOverDuration(15 * 1000)) {
                        showAutoClipDialog(R.id.rb_time_mode_15);
                    } else {
                        timeMode15Button.setChecked(true);
                    }
                }
                return true;
            }
        });
        timeMode60Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && editState == NORMAL) {
                    timeMode60Button.setChecked(true);
                }
                return true;
            }
        });
        timeModeGroup.setOnCheckedChangeListener(this::onTimeModeChanged);
        timeMode60Button.setChecked(true);
    }

    /**
     * Sets the view model's limit and reapplies every clip through the seek bar. In 15 s mode, an
     * over-long set is auto-clipped and the rows are rebound so they show the new durations; both
     * modes then recompute the hint.
     */
    private void onTimeModeChanged(final RadioGroup group, final int checkId) {
        if (checkId == R.id.rb_time_mode_15) {
            viewModel.setMaxClipDuration(15000);
            applyTimeModeToClips();
            if (viewModel.isOverDuration(15000)) {
                viewModel.autoClip();
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
            updateClipDurationHint(calculateTotalDuration());
        } else if (checkId == R.id.rb_time_mode_60) {
            viewModel.setMaxClipDuration(60000);
            applyTimeModeToClips();
            updateClipDurationHint(calculateTotalDuration());
        }
    }

    /**
     * Passes each clip in the view model's list to clipSeekBar.applyClipInfo; it does nothing
     * before the seek bar exists or when the list is empty.
     */
    private void applyTimeModeToClips() {
        if (clipSeekBar != null && viewModel.getClipVideoList().getValue().size() > 0) {
            for (MultiClipVideoInfo clipVideo : viewModel.getClipVideoList().getValue()) {
                clipSeekBar.applyClipInfo(clipVideo);
            }
        }

    }
}
