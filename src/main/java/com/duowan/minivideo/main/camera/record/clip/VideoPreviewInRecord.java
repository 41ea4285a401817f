/*
 * Shows a full-screen dialog that plays back what has been recorded so far and lets the user trim
 * time off its end. setRecordModel must be called before the view is created, because
 * onViewCreated and the clip hint read the shared RecordModel. That model holds the capture
 * length, clip length, break point times and pending clip actions. Dragging the clip handle only
 * changes mClipDuration; Finish turns it into ClipAction objects through buildClipActions, and
 * cancelling a change aborts them through resetClipActions. Both paths end in updateProgressViews,
 * which redraws the record screen and posts a ProgressUpdateEvent.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.bi.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.bi.minivideo.main.camera.record.clip.TouchDelegateGroup;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.PreviewListener;
import com.duowan.minivideo.main.camera.record.event.ProgressUpdateEvent;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.component.progressbar.ProgressBarComponent;
import com.duowan.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制过程中，预览当前录制并支持裁剪
 */
public class VideoPreviewInRecord extends DialogFragment {

    /**
     * Shared record state, set through setRecordModel; the clip handle writes mClipDuration here
     * and the clip action methods fill its action and break point lists.
     */
    private RecordModel recordModel;
    /**
     * Extra audio files read from the arguments, handed to the preview each time it calls
     * showPauseIcon.
     */
    private ArrayList<MagicAudio> magicAudios;
    /**
     * Created in onViewCreated, so it is null before then, which onResume and onStop check.
     */
    private BaseVideoPreviewFragment previewFragment;
    private ClipVideoSeekbar clipSeekbar;
    /**
     * Taken from the record model in setRecordModel; the progress bar and shadow components are
     * looked up from it by name.
     */
    private ComponentManager componentManager;

    //这里用来标记初始状态
    long originalClipDuration = 0;

    @Override
    public void onResume() {
        super.onResume();

        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // DialogFragment.onStop hides its dialog; showing it again here keeps the dialog on screen
        // while the preview is paused.
        if (getDialog() != null) {
            getDialog().show();
        }

        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // In DialogFragment, onGetLayoutInflater is where the dialog gets built, so calling it
        // makes sure a dialog exists before super.onActivityCreated uses it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }

        super.onActivityCreated(savedInstanceState);
        fullScreen();
    }

    private void fullScreen() {
        ScreenUtils.getInstance().setFullScreen(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.soda_fragment_video_preview_in_record, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Routes key events through handleKeyEvent, so Back runs the clip-aware close instead of
        // the dialog's default cancel.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> handleKeyEvent(dialog1, keyCode, event));

        return dialog;
    }

    private boolean handleKeyEvent(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only the release of Back is handled and consumed; every other key, and the press of
        // Back, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private void onBackPressed() {
        // An unchanged clip closes at once; a changed one asks first whether to drop the edit.
        if (hasClipChanged()) {
            new ConfirmDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .content("确定放弃本次剪辑操作？")
                    .cancelText("取消")
                    .confirmText("确定")
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Must run before mClipDuration is zeroed, because resetClipActions
                            // takes the abort path only while the clip length is positive.
                            resetClipActions();

                            //防止确定之后 继续拿到最新的裁剪后的时间 然后继续删除
                            recordModel.mClipDuration = 0;
                            updateProgressViews();

                            dismissAllowingStateLoss();
                        }
                    })
                    .build()
                    .show(this);
        } else {
            updateProgressViews();

            dismissAllowingStateLoss();
        }
    }

    private void resetClipActions() {
        // With no clip there are no prepared actions to undo, so the list is only emptied;
        // otherwise each action is aborted before removal and the clip copy of the break points is
        // cleared.
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
            return;
        }
        Iterator<ClipAction> iterator = recordModel.mClipActions.iterator();
        while (iterator.hasNext()) {
            iterator.next().abort();
            iterator.remove();
        }
        recordModel.mClipBreakPointTimes.clear();
    }

    private void buildClipActions() {
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
            return;
        }

        // Walks segments from the last break point backwards, eating the clip length. Example:
        // times [0,3000,5000,8000], mBreakPoints 3, clip 4000: segment 3 is 3000 and taken whole,
        // leaving 1000; segment 2 is 2000, so 1000 of it is taken partially; the remainder goes
        // negative and the loop stops.
        long nextClipActionClipDuration = recordModel.mClipDuration;
        int nextClipActionIndex = recordModel.mBreakPoints;
        // Fresh copy of the break point times, taken before any action is prepared;
        // updateProgressViews draws its marks from this copy while a clip is pending.
        recordModel.mClipBreakPointTimes = (Stack<Integer>) recordModel.mBreakPointTimes.clone();
        do {
            // A segment's length is the gap to the previous break point; the loop stops before
            // index 0, since it has no earlier point.
            int clipActionDuration = recordModel.mBreakPointTimes.get(nextClipActionIndex) - recordModel.mBreakPointTimes.get(nextClipActionIndex - 1);
            ClipAction clipAction;
            // A segment no longer than what is left to cut is dropped whole; otherwise only the
            // remaining length is cut from its end.
            if (nextClipActionClipDuration >= clipActionDuration) {
                clipAction = new ClipAction.ClipActionWhole(recordModel, nextClipActionIndex, clipActionDuration);
            } else {
                clipAction = new ClipAction.ClipActionPartial(recordModel, nextClipActionIndex, clipActionDuration, nextClipActionClipDuration);
            }
            clipAction.prepare();
            recordModel.mClipActions.add(clipAction);

            nextClipActionClipDuration -= clipActionDuration;
        } while (--nextClipActionIndex > 0 && nextClipActionClipDuration > 0);
    }

    private void updateProgressViews() {
        // The bar shows only the kept length, capture minus clip, in the same units as the break
        // point times.
        getProgressComponent().progressBar.setProgress((int) (recordModel.mCaptureDuration - recordModel.mClipDuration));
        // Below 2000 of kept length Finish is hidden and the minimum duration hint shows; at 2000
        // or more Finish is re-enabled as well as shown.
        if (recordModel.mCaptureDuration - recordModel.mClipDuration < 2000) {
            recordModel.mFinishBtn.setVisibility(View.GONE);
            getProgressComponent().minDurationView.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            getProgressComponent().minDurationView.setVisibility(View.INVISIBLE);
        }
        // Nothing left after the clip means nothing to delete, so the delete button is hidden.
        if ((recordModel.mCaptureDuration - recordModel.mClipDuration) <= 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        }

        // The shadow stays hidden while a clip is pending and returns only if the model has shadow
        // turned on.
        if (recordModel.mClipDuration > 0) {
            getShadowComponent().setShadowVisibility(View.INVISIBLE);
        } else {
            if (recordModel.isShadow) {
                getShadowComponent().setShadowVisibility(View.VISIBLE);
            }
        }

        // Old marks are removed first so each call redraws every mark instead of stacking them.
        if (getProgressComponent().breakPointContainer != null) {
            getProgressComponent().breakPointContainer.removeAllViews();
        }

        // Index 0 gets no mark; with a pending clip the marks come from the clip copy of the break
        // points.
        if (recordModel.mClipDuration <= 0) {
            for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
                addBreakPointMark(recordModel.mBreakPointTimes.get(i));
            }
        } else {
            for (int i = 1; i < recordModel.mClipBreakPointTimes.size(); i++) {
                addBreakPointMark(recordModel.mClipBreakPointTimes.get(i));
            }
        }

        //返回之后 通知拍摄界面 更新片段
        EventBus.getDefault().post(new ProgressUpdateEvent());
    }

    private void addBreakPointMark(int time) {
        if (getProgressComponent().breakPointContainer == null) {
            return;
        }
        // Maps a time onto the screen width by the bar's maximum. Example: width 1080, max 15000,
        // time 5000 gives 360; results outside 0 to the width are skipped.
        int viewLeft = (int) (((DensityUtil2.getScreenWidth(getContext()) * time) / getProgressComponent().progressBar.getMax()));
        if (viewLeft < 0 || viewLeft > DensityUtil2.getScreenWidth(getContext())) {
            return;
        }
        // Each mark is a white line one dp wide, as tall as the container.
        int width = (int) DensityUtil2.dip2px(1, getContext());
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = viewLeft;
        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);
        getProgressComponent().breakPointContainer.addView(v, lp);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView cancelView = view.findViewById(R.id.clip_cancel);
        cancelView.setOnClickListener(VideoPreviewInRecord.this::onCancelClick);

        final TextView finishView = view.findViewById(R.id.clip_finish);
        finishView.setOnClickListener(VideoPreviewInRecord.this::onFinishClick);

        // Posted so hit rectangles are read after layout, when they have their real size.
        view.post(() -> expandTouchTargets(view, cancelView, finishView));

        previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(), BaseVideoPreviewFragment.class.getName());
        previewFragment.setLoopPlay(true);

        Bundle args = getArguments();
        if (args != null) {
            Bundle previewArgs = new Bundle();
            // Copies the caller's argument values over to the key names the preview fragment
            // reads.
            previewArgs.putString("data_init_video_path", args.getString("data_video_path"));
            previewArgs.putString("data_init_cover_path", args.getString("data_cover_path"));
            String bgmPath = args.getString("data_background_path");
            previewArgs.putString("data_init_music_path", bgmPath);
            String effectSoundPath = args.getString("data_effect_sound_path");
            previewArgs.putString("data_init_effect_sound_path", effectSoundPath);
            float musicRate = args.getFloat("data_music_rate");
            previewArgs.putFloat("data_init_music_rate", musicRate);
            float originalRate = args.getFloat("data_video_rate");
            previewArgs.putFloat("data_init_video_rate", originalRate);
            int bgmStartTime = args.getInt("data_music_start_time");
            previewArgs.putInt("data_init_music_start_time", bgmStartTime);
            previewArgs.putInt("data_init_music_layout_mode", 2);
            previewFragment.setArguments(previewArgs);

            // May stay null when no audio list was passed; showPauseIcon checks for that.
            magicAudios = args.getParcelableArrayList("data_audio_list");
        }

        // Stays false until onPrepared; the atomic holders let the lambdas below share and change
        // one flag.
        final AtomicBoolean playReady = new AtomicBoolean(false);

        final ImageView playButton = view.findViewById(R.id.clip_play);

        getChildFragmentManager().beginTransaction().replace(R.id.video_preview_in_clip_video, previewFragment, "base_video").commitAllowingStateLoss();

        previewFragment.addListener(new PreviewListener() {

            @Override
            public void onPrepared() {
                //播放器准备好之后才允许点击切换播放
                playReady.set(true);
            }

            @Override
            public void showPauseIcon() {
                if (magicAudios != null && !magicAudios.isEmpty()) {
                    for (MagicAudio audio : magicAudios) {
                        // Each magic audio starts at offset 0 and runs for its own duration from
                        // its recorded start time.
                        previewFragment.addAudioFileToPlay(audio.mMagicAudioPath, 0, audio.mDuration, false, audio.mStartTime);
                    }
                }

                // Posted to the view so the icon change runs on the UI thread.
                view.post(() -> VideoPreviewInRecord.this.showPauseIcon(playButton));
            }

            @Override
            public void showPlayIcon() {
                view.post(() -> VideoPreviewInRecord.this.showPlayIcon(playButton));
            }

            @Override
            public void onPlayerIdle() {
            }

            @Override
            public void onProgress(long currentTime, long totalTime) {
                // Keeps playback inside the kept part. Example: capture 10000, clip 3000: reaching
                // 7000 seeks back to 0.
                if (currentTime >= (recordModel.mCaptureDuration - recordModel.mClipDuration)) {
                    //超出剪辑范围时播放，回到开始时间重新播
                    previewFragment.seekTo(0);
                }

                //更新进度
                clipSeekbar.setProgress(currentTime);
            }
        });

        AdjustFrameLayout videoContainer = view.findViewById(R.id.video_preview_in_clip_video);
        // Sizes the video only after the container reports a real height.
        videoContainer.setOnSizeChangedListener((w, h) -> onVideoSizeChanged(w, h));

        //裁剪位置改变后，下次开始播放时先seekTo(0)
        final AtomicBoolean shouldResetPlayback = new AtomicBoolean(false);
        // Tapping anywhere on the root view toggles playback.
        view.setOnClickListener(v -> onPlayToggleClick(playReady, shouldResetPlayback, v));

        clipSeekbar = view.findViewById(R.id.clip_panel);
        // Moving the playhead seeks the preview directly.
        clipSeekbar.setOnPtsChangedListener(pts -> onSeekbarPtsChanged(shouldResetPlayback, pts));

        final TextView tipsView = view.findViewById(R.id.clip_tips);
        updateClipHint(tipsView);
        // Moving the clip handle changes the clip length and refreshes the hint.
        clipSeekbar.setOnClipListener(pts -> onClipProgressChanged(tipsView, shouldResetPlayback, pts));

        final View container = view.findViewById(R.id.clip_container);

        //防止穿透点击
        container.setOnClickListener(VideoPreviewInRecord::onContainerClick);
        // A touch delegate widens the seekbar's touch area once the container is laid out.
        container.post(() -> setupSeekbarTouchDelegate(container));

        if (recordModel != null) {
            // Aborts actions kept from an earlier visit, then places the handle at the stored clip
            // length so an earlier trim shows again.
            resetClipActions();
            clipSeekbar.setProgressAndDuration(0, recordModel.mCaptureDuration);
            clipSeekbar.setClipPosition(recordModel.mClipDuration);

            // hasClipChanged compares against this value.
            originalClipDuration = recordModel.mClipDuration;

            String shotDirectory = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File sc = new File(shotDirectory);
            // listFiles returns null when the screenshot directory does not exist.
            clipSeekbar.setSnapshots(sc.listFiles((dir, name) -> isJpgFile(dir, name)));
        }
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    private void onFinishClick(View v) {
        // Built before the views update, since updateProgressViews reads the break point copy that
        // buildClipActions makes.
        buildClipActions();
        updateProgressViews();

        dismissAllowingStateLoss();

        // Reports whether the clip length differs from the value held when the view was created.
        CameraStatistic.reportClipFinish(hasClipChanged());
    }

    private static void onContainerClick(View v) {
        //防止穿透点击
    }

    private static void expandTouchTargets(final View container, final TextView cancelView, final TextView finishView) {
        final TouchDelegateGroup tpv = new TouchDelegateGroup(container);
        Rect viewTouchBox = new Rect();
        cancelView.getHitRect(viewTouchBox);

        // Grows the hit box by half its size on each side, clamped at 0 on the left and top.
        // Example: a box from 20 to 120 wide becomes 0 to 170.
        int deltaHorizontal =  viewTouchBox.width() / 2;
        int deltaVertical =  viewTouchBox.height() / 2;
        viewTouchBox.left = Math.max(0, viewTouchBox.left - deltaHorizontal);
        viewTouchBox.right = viewTouchBox.right + deltaHorizontal;
        viewTouchBox.top = Math.max(0, viewTouchBox.top - deltaVertical);
        viewTouchBox.bottom = viewTouchBox.bottom + deltaVertical;
        tpv.addDelegate(new TouchDelegate(viewTouchBox, cancelView));

        viewTouchBox = new Rect();
        finishView.getHitRect(viewTouchBox);

        deltaHorizontal =  viewTouchBox.width() / 2;
        deltaVertical =  viewTouchBox.height() / 2;
        viewTouchBox.left = Math.max(0, viewTouchBox.left - deltaHorizontal);
        viewTouchBox.right = viewTouchBox.right + deltaHorizontal;
        viewTouchBox.top = Math.max(0, viewTouchBox.top - deltaVertical);
        viewTouchBox.bottom = viewTouchBox.bottom + deltaVertical;
        tpv.addDelegate(new TouchDelegate(viewTouchBox, finishView));

        container.setTouchDelegate(tpv);
    }

    private void onVideoSizeChanged(int w, int h) {
        // Sizes of zero height are ignored.
        if (h > 0) {
            setVideoViewSize(w, h);
        }
    }

    /**
     * Taps do nothing until the player is prepared. After a handle move, the next start first
     * seeks to 0, so playback begins at the start of the kept part.
     */
    private void onPlayToggleClick(AtomicBoolean playReady, AtomicBoolean shouldResetPlayback, View v) {
        if (previewFragment == null) {
            return;
        }

        if (!playReady.get()) return;

        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        } else {
            if (shouldResetPlayback.get()) {
                previewFragment.seekTo(0);
                shouldResetPlayback.set(false);
            }

            previewFragment.resume();
        }
    }

    private void onSeekbarPtsChanged(AtomicBoolean shouldResetPlayback, long pts) {
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        }

        // Seeks never pass the kept length. Example: pts 9000 with kept 7000 seeks to 7000.
        long seekTime = Math.min(pts, recordModel.mCaptureDuration - recordModel.mClipDuration);
        previewFragment.seekTo(seekTime);
        shouldResetPlayback.set(false);
    }

    private void onClipProgressChanged(TextView tipsView, AtomicBoolean shouldResetPlayback, long pts) {
        // The handle position is the kept length. Example: capture 10000, pts 6500 gives a clip of
        // 3500.
        recordModel.mClipDuration = recordModel.mCaptureDuration - pts;
        updateClipHint(tipsView);

        // The next play tap will restart from 0, since the old position may lie past the new end.
        shouldResetPlayback.set(true);
    }

    private void setupSeekbarTouchDelegate(View container) {
        Rect seekbarTouchBox = new Rect();
        clipSeekbar.getHitRect(seekbarTouchBox);
        // Extends the seekbar's touch area to the right edge of the screen.
        seekbarTouchBox.right = ScreenUtils.getInstance().getScreenWidth();
        container.setTouchDelegate(new TouchDelegate(seekbarTouchBox, clipSeekbar));
    }

    private static boolean isJpgFile(File dir, String name) {
        return name.endsWith(".jpg");
    }

    private void setVideoViewSize(int w, int h){
        int sW = ScreenUtils.getInstance().getScreenWidth();
        int sH =  ScreenUtils.getInstance().getScreenHeight();
        if (sH > h) {
            // Scales the screen's aspect ratio to the container height. Example: screen 1080x1920,
            // h 1600 gives width 900; containers at least as tall as the screen leave the size
            // unchanged.
            int deltaWidth = (int) (h / (sH * 1.0f / sW));
            VideoSize showSize = new VideoSize(deltaWidth, h);
            VideoSize realSize = new VideoSize(sW, h);
            previewFragment.setVideoSize(new Pair<>(showSize, realSize));
        }
    }

    private void showPauseIcon(ImageView view) {
        view.setImageResource(R.drawable.edit_pause);
    }

    private void showPlayIcon(ImageView view) {
        view.setImageResource(R.drawable.edit_play);
    }

    private void updateClipHint(TextView view) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("拖动绿色滑块，保留想要的画面");

        // Example: kept 1950 would round to 2.0s, so it shows 1.9s and does not look like the
        // minimum is met; kept 50 shows 0.1s, not 0.0s.
        if (recordModel.mClipDuration >= 0) {
            int spanStart = builder.length();

            int by100ms =  (int) (recordModel.mCaptureDuration - recordModel.mClipDuration);
            if (by100ms > 1900 && by100ms < 2000) {
                by100ms = 1900;
            }

            if (by100ms > 0 && by100ms < 100) {
                by100ms = 100;
            }

            // The shown value never exceeds the capture maximum.
            if(by100ms > recordModel.mCaptureMaxTimeMode){
                by100ms = recordModel.mCaptureMaxTimeMode;
            }

            builder.append(String.format(Locale.getDefault(), "(已保留%.1fs)", by100ms / 1000f));
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), spanStart, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        view.setText(builder);
    }

    /** The record screen's model, and its components whose progress and shadow the clip updates. */
    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
        this.componentManager = recordModel.recordComponentManager;
    }

    private boolean hasClipChanged() {
        // True whenever the clip length differs from its value when the view was created, even if
        // it was later dragged back and forth.
        return originalClipDuration != recordModel.mClipDuration;
    }

    private ProgressBarComponent getProgressComponent() {
        // The component is looked up by this name in the record screen's manager and cast; a
        // different type there would fail the cast.
        return (ProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }
}
