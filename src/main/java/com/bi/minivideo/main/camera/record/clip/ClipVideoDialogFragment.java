/*
 * Runs a dialog where the user trims the end of a recorded video: a looping preview plays it while
 * a seekbar handle sets how much of the tail is cut. The cut length is stored in
 * recordModel.mClipDuration, and the kept length, mCaptureDuration minus that cut, bounds seeking,
 * looping and the tip text. Finish rebuilds the model's clip actions from the current cut. Cancel
 * or Back compares the cut with the value captured when the view was created, then either asks
 * before discarding or rebuilds. Each exit path runs refreshState, which redraws the recording
 * screen's progress bar, breakpoint markers and buttons, then posts a pause message.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.util.DensityUtil2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.MediaCallback;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.bi.minivideo.main.camera.record.event.RecordPauseMessage;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClipVideoDialogFragment extends DialogFragment {

    /**
     * Shared recording state that this dialog reads and rewrites, chiefly mCaptureDuration,
     * mClipDuration, the breakpoint stacks and the clip action list.
     */
    private RecordModel recordModel;
    private BaseVideoPreviewFragment previewFragment;
    private ClipVideoSeekbar clipSeekbar;
    /**
     * Extra audio tracks taken from the arguments and added to the preview in onStartPlay.
     */
    private ArrayList<MagicAudio> magicAudios;
    /**
     * Cut length in milliseconds as it stood when the view was created; hasClipChanged compares
     * the live value against it.
     */
    long initialClipDuration = 0L;
    private ComponentManager componentManager;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //不显示标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置返回键可以取消
        dialog.setOnKeyListener(this::handleDialogKey);
        return dialog;
    }

    /**
     * Consuming the back key's ACTION_UP keeps the dialog's own back handling from cancelling it,
     * so back goes through the same confirmation path as the cancel button; other keys return
     * false and behave as usual.
     */
    private boolean handleDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            confirmDiscard();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview_in_record, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewFragment != null) {
            // Pairs with the pause in onStop so playback runs only while the fragment is started.
            previewFragment.resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            getDialog().show();
        }
        if (previewFragment != null) {
            previewFragment.pausePlayback();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // DialogFragment builds its dialog while providing the layout inflater, so calling it
        // before super gives super.onActivityCreated a dialog to attach the view to.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.getInstance().init(getActivity());
    }

    private void confirmDiscard() {
        // Only a cut that differs from the starting value needs confirmation; otherwise the
        // starting cut is simply rebuilt and the dialog closes.
        if (hasClipChanged()) {
            new ConfirmDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .content("确定放弃本次剪辑操作？")
                    .cancelText("取消")
                    .confirmText("确定")
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming throws away every pending clip action and resets the cut
                            // to zero before the recording screen is redrawn, so the full capture
                            // counts again.
                            discardClips();
                            recordModel.mClipDuration = 0;
                            refreshState();
                            dismissAllowingStateLoss();
                        }
                    })
                    .build()
                    .show(this);
        } else {
            rebuildClipActions();
            refreshState();
            dismissAllowingStateLoss();
        }
    }

    private void discardClips() {
        // With no cut there is nothing to undo, so the list is just emptied; otherwise each
        // action's discard runs before removal, then the clip breakpoint copy is cleared.
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
        } else {
            Iterator<RecordAction> it = recordModel.mClipActions.iterator();
            while (it.hasNext()) {
                RecordAction recordAction = it.next();
                recordAction.discard();
                it.remove();
            }
            recordModel.mClipBreakPointTimes.clear();
        }
    }

    private void rebuildClipActions() {
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
            return;
        }
        // Works backwards from the newest segment, consuming the cut until it runs out, on a copy
        // of the breakpoint times that the actions can change.
        long clipDurationTemp = recordModel.mClipDuration;
        int i = recordModel.mBreakPoints;
        recordModel.mClipBreakPointTimes = (Stack<Integer>) recordModel.mBreakPointTimes.clone();
        // Example: times [0, 3000, 5000, 9000], mBreakPoints 3, cut 5000. With i=3 the segment is
        // 4000 and the cut covers it, so it becomes an UndoClipAction, leaving 1000. With i=2 the
        // segment is 2000, so a ClipAction trims 1000 of it, and the loop ends. Indexes i and i-1
        // must exist in mBreakPointTimes.
        do {
            int lastBreakPointTime = recordModel.mBreakPointTimes.get(i) - recordModel.mBreakPointTimes.get(i - 1);
            RecordAction recordAction;
            if (clipDurationTemp >= lastBreakPointTime) {
                recordAction = new RecordAction.UndoClipAction(recordModel, i, lastBreakPointTime);
            } else {
                recordAction = new RecordAction.ClipAction(recordModel, i, lastBreakPointTime, clipDurationTemp);
            }
            recordAction.apply();
            recordModel.mClipActions.add(recordAction);
            clipDurationTemp -= lastBreakPointTime;
        } while (--i > 0 && clipDurationTemp > 0);
    }


    private void refreshState() {
        // The bar shows only the kept length. For example, capture 9000 with a cut of 5000 shows
        // 4000.
        getRecordProgressBar().progressBar.setProgress(
                (int) (recordModel.mCaptureDuration - recordModel.mClipDuration));

        // Under 2000 ms of kept footage the finish button is hidden and the minimum-length marker
        // is shown instead.
        if ((recordModel.mCaptureDuration - recordModel.mClipDuration) < 2000L) {
            recordModel.mFinishBtn.setVisibility(View.GONE);
            getRecordProgressBar().leastPointView.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            getRecordProgressBar().leastPointView.setVisibility(View.INVISIBLE);
        }

        // The delete button stays available while any footage remains after the cut.
        if ((recordModel.mCaptureDuration - recordModel.mClipDuration) <= 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        }

        // A non-zero cut hides the shadow overlay. With no cut, the shadow comes back only if the
        // model has shadow mode on.
        if (recordModel.mClipDuration > 0) {
            getShadowComponent().setShadowVisibility(View.INVISIBLE);
        } else if (recordModel.isShadow) {
            getShadowComponent().setShadowVisibility(View.VISIBLE);
        }

        // Markers are rebuilt from scratch. Without a cut they come from the real breakpoints,
        // otherwise from the copy the clip actions may have changed. Index 0 is skipped in both
        // loops.
        if (getRecordProgressBar().pointLayout != null) {
            getRecordProgressBar().pointLayout.removeAllViews();
        }
        if (recordModel.mClipDuration <= 0) {
            for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
                int pointTime = recordModel.mBreakPointTimes.get(i);
                addBreakPointMarker(pointTime);
            }
        } else {
            for (int i = 1; i < recordModel.mClipBreakPointTimes.size(); i++) {
                int pointTime = recordModel.mClipBreakPointTimes.get(i);
                addBreakPointMarker(pointTime);
            }
        }

        // Posted after the views are updated so that listeners see the new state.
        tv.athena.core.sly.EventBus2.post(new RecordPauseMessage());
    }


    /**
     * add the view of the breakpoint progress mark
     */
    private void addBreakPointMarker(int pos) {
        if (getRecordProgressBar().pointLayout == null) {
            return;
        }
        // Maps a time to an x offset in proportion to the bar's max. For example, on a 1080 px
        // screen with max 15000, pos 5000 gives 360 px. Offsets outside the screen are dropped.
        int width = DensityUtil2.getScreenWidth(getContext()) * pos / getRecordProgressBar().progressBar.getMax();
        if (width < 0 || width > DensityUtil2.getScreenWidth(getContext())) {
            return;
        }
        // Each marker is a 1 dp wide, full-height white strip placed by its left margin.
        int margin = (int) DensityUtil2.dip2px(1f, getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(margin,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = width;
        View breakPointView = new View(getContext());
        breakPointView.setBackgroundColor(0xffffffff);

        getRecordProgressBar().pointLayout.addView(breakPointView, lp);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView clipCancel = view.findViewById(R.id.clip_cancel);
        clipCancel.setOnClickListener(this::onCancelClick);
        TextView clipFinish = view.findViewById(R.id.clip_finish);
        clipFinish.setOnClickListener(this::onFinishClick);
        // Posted so the hit rects are read after layout has given the buttons real bounds.
        view.post(() -> expandTouchArea(view, clipCancel, clipFinish));

        // The preview's arguments are remapped from this dialog's keys to the keys the preview
        // fragment reads.
        previewFragment =
                (BaseVideoPreviewFragment) Fragment.instantiate(getContext(),
                        "com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        previewFragment.setLoopPlay(true);
        Bundle argument = getArguments();
        if (argument != null) {
            Bundle bundle = new Bundle();
            //视频地址
            bundle.putString("data_init_video_path", argument.getString("data_video_path"));
            //封面路径
            bundle.putString("data_init_cover_path", argument.getString("data_cover_path"));
            //背景音乐
            bundle.putString("data_init_music_path",
                    argument.getString("data_background_path"));
            // 音效
            bundle.putString("data_init_effect_sound_path",
                    argument.getString("data_effect_sound_path"));
            bundle.putFloat("data_init_music_rate",
                    argument.getFloat("data_music_rate"));
            bundle.putFloat("data_init_video_rate",
                    argument.getFloat("data_video_rate"));
            bundle.putInt("data_init_music_start_time",
                    argument.getInt("data_music_start_time"));
            bundle.putInt("data_init_music_layout_mode", 2);
            previewFragment.setArguments(bundle);
            // May stay null when there are no arguments; onStartPlay checks for that.
            magicAudios = argument.getParcelableArrayList("data_audio_list");
        }
        // Taps on the preview are ignored until onPrepared sets this flag.
        final AtomicBoolean prepared = new AtomicBoolean(false);
        final ImageView playButton = view.findViewById(R.id.clip_play);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.video_preview_in_clip_video, previewFragment,
                        "base_video").commit();
        previewFragment.addMediaCallback(new MediaCallback() {
            @Override
            public void onStartPlay() {
                // Runs on each playback start, including restarts after a pause.
                if (magicAudios != null && !magicAudios.isEmpty()) {
                    for (MagicAudio mMagicAudio : magicAudios) {
                        previewFragment.addAudioFile(mMagicAudio.mMagicAudioPath,0,mMagicAudio.mDuration,false,mMagicAudio.mStartTime);
                    }
                }
                // Routed through view.post so the icon change runs on the UI thread.
                view.post(() -> showPauseIcon(playButton));
            }

            @Override
            public void onStopPlay() {
                view.post(() -> showPlayIcon(playButton));
            }

            @Override
            public void onProgress(long currentPosition, long duration) {
                // Loop back to the start once playback passes the kept part
                if (currentPosition >= recordModel.mCaptureDuration - recordModel.mClipDuration) {
                    previewFragment.seekTo(0);
                }
                // Keeps the seekbar cursor in step with the player on every progress tick.
                clipSeekbar.setProgress(currentPosition);
            }

            @Override
            public void onPrepared() {
                prepared.set(true);
            }

            @Override
            public void onRenderStart() {

            }
        });

        ((AdjustFrameLayout) view.findViewById(R.id.video_preview_in_clip_video))
                .setOnSizeChangedListener((width, height) -> this.onPreviewSizeChanged(width, height));
        // Set after the cut handle moves, so the next play starts from zero. A manual seek clears
        // it again.
        final AtomicBoolean needReset = new AtomicBoolean(false);
        view.setOnClickListener(v -> togglePlayback(prepared, needReset, v));

        clipSeekbar = view.findViewById(R.id.clip_panel);
        // Dragging the cursor seeks the preview; dragging the cut handle updates the cut and the
        // tip.
        clipSeekbar.setOnPtsChangedListener(pts -> seekTo(needReset, pts));
        TextView clipTips = view.findViewById(R.id.clip_tips);
        updateClipTip(clipTips);
        clipSeekbar.setOnClipListener(pts -> applyClipPosition(clipTips, needReset, pts));

        View clipContainer = view.findViewById(R.id.clip_container);
        // An empty listener makes the panel consume its own clicks.
        clipContainer.setOnClickListener(ClipVideoDialogFragment::onEmptyClick);
        clipContainer.post(() -> updateTouchDelegate(clipContainer));
        // Pending clip actions are discarded first, so the seekbar starts from the model's full
        // capture with the handle at the existing cut.
        if (recordModel != null) {
            discardClips();
            clipSeekbar.setProgressAndDuration(0, recordModel.mCaptureDuration);
            clipSeekbar.setClipPosition(recordModel.mClipDuration);
            initialClipDuration = recordModel.mClipDuration;
            String screenShotFolder = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File screenshotFolderFile = new File(screenShotFolder);
            // Thumbnails are the .jpg files in the recording folder's screenShot subfolder.
            // listFiles returns null if that folder cannot be read.
            clipSeekbar.setSnapshots(screenshotFolderFile.listFiles((parent, name) -> isScreenshotFile(parent, name)));

        }
    }

    private void onCancelClick(View v) {
        confirmDiscard();
    }

    private void onFinishClick(View v) {
        rebuildClipActions();
        refreshState();
        dismissAllowingStateLoss();
        // Called after refreshState, so the reported flag compares the final cut with the starting
        // one.
        RecordStatisticReporter.reportRecordToggle(hasClipChanged());
    }

    private static void onEmptyClick(View v) {}

    private static void expandTouchArea(View container, TextView cancel, TextView finish) {
        // A View holds one TouchDelegate, so both enlarged areas go through a group.
        TouchDelegateGroup touchDelegateGroup = new TouchDelegateGroup(container);
        Rect cancelViewRect = new Rect();
        cancel.getHitRect(cancelViewRect);
        // Each hit rect grows by half its size on every side, with left and top clamped at 0. For
        // example, left 20, right 120, top 10, bottom 50 becomes left 0, right 170, top 0, bottom
        // 70.
        int cancelViewXOffSet = cancelViewRect.width() / 2;
        int cancelViewYOffSet = cancelViewRect.height() / 2;
        cancelViewRect.left = Math.max(0, cancelViewRect.left - cancelViewXOffSet);
        cancelViewRect.right += cancelViewXOffSet;
        cancelViewRect.top = Math.max(0, cancelViewRect.top - cancelViewYOffSet);
        cancelViewRect.bottom += cancelViewYOffSet;
        touchDelegateGroup.addDelegate(new TouchDelegate(cancelViewRect, cancel));
        Rect finishRect = new Rect();
        finish.getHitRect(finishRect);
        int finishViewXOffSet = finishRect.width() / 2;
        int finishViewYOffSet = finishRect.height() / 2;
        finishRect.left = Math.max(0, finishRect.left - finishViewXOffSet);
        finishRect.right += finishViewXOffSet;
        finishRect.top = Math.max(0, finishRect.top - finishViewYOffSet);
        finishRect.bottom += finishViewYOffSet;
        touchDelegateGroup.addDelegate(new TouchDelegate(finishRect, finish));
        container.setTouchDelegate(touchDelegateGroup);
    }

    private void onPreviewSizeChanged(int width, int height) {
        // A size report with zero height is skipped.
        if (height > 0) {
            applyPreviewSize(width, height);
        }
    }

    private void togglePlayback(AtomicBoolean prepared, AtomicBoolean needReint,
                                View playButton) {
        if (previewFragment == null) {
            return;
        }
        // Before the player reports prepared, taps do nothing.
        if (!prepared.get()) {
            return;
        }
        if (previewFragment.isPlaying()) {
            previewFragment.pausePlayback();
        } else {
            // After the cut changes, play restarts from zero instead of resuming from the old
            // position.
            if (needReint.get()) {
                previewFragment.seekTo(0);
                needReint.set(false);
            }
            previewFragment.resumePlayback();
        }
    }

    private void seekTo(AtomicBoolean needReset, long pts) {
        // Pause before seek
        if (previewFragment.isPlaying()) {
            previewFragment.pausePlayback();
        }

        // Seeks never pass the kept length. For example, capture 9000 with a cut of 3000 limits
        // pts to 6000.
        long seekPoint = Math.min(pts, recordModel.mCaptureDuration - recordModel.mClipDuration);
        previewFragment.seekTo(seekPoint);
        needReset.set(false);
    }

    private void applyClipPosition(TextView view, AtomicBoolean needReset, long position) {
        // The clip position is where the kept part ends, so the cut is the rest. For example,
        // capture 9000 with the handle at 6000 gives a cut of 3000.
        recordModel.mClipDuration = recordModel.mCaptureDuration - position;
        updateClipTip(view);
        needReset.set(true);
    }

    private void updateTouchDelegate(View clipContainer) {
        Rect bounds = new Rect();
        clipSeekbar.getHitRect(bounds);
        // The seekbar's touch area is stretched to the screen's right edge so touches past its end
        // still reach it.
        bounds.right = ScreenUtils.getInstance().getScreenWidth();
        clipContainer.setTouchDelegate(new TouchDelegate(bounds, clipSeekbar));
    }

    private void showPauseIcon(ImageView playButton) {
        playButton.setImageResource(R.drawable.edit_pause);
    }

    private void showPlayIcon(ImageView playButton) {
        playButton.setImageResource(R.drawable.edit_play);
    }

    private static boolean isScreenshotFile(File folder, String name) {
        // Only the name is checked; the folder argument is not used.
        return name.endsWith(".jpg");
    }

    private void applyPreviewSize(int width, int height) {
        int screenWidth = ScreenUtils.getInstance().getScreenWidth();
        int screenHeight = ScreenUtils.getInstance().getScreenHeight();
        // Sizes are only set when the preview is shorter than the screen. Width keeps the screen's
        // aspect ratio. For example, a 1080x2160 screen with height 1800 gives a 900x1800 video
        // inside a 1080x1800 area.
        boolean cameraFullScreen = screenHeight > height;
        if (cameraFullScreen) {
            VideoSize videoSize = new VideoSize((int) (height / (screenHeight * 1.0f / screenWidth)),
                    height);
            VideoSize screenSize = new VideoSize(screenWidth, height);
            previewFragment.setVideoSize(new Pair<VideoSize, VideoSize>(videoSize, screenSize));
        }
    }

    private void updateClipTip(TextView tipView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("拖动绿色滑块，保留想要的画面");
        // The kept-length suffix is added only when the cut is non-negative.
        if (recordModel.mClipDuration >= 0) {
            int start = builder.length();
            int duration = (int) (recordModel.mCaptureDuration - recordModel.mClipDuration);
            // Lengths just under 2000 ms display as 1.9s, so %.1f cannot round them up to 2.0s
            // while finish is still hidden.
            if ((duration > 1900) && (duration < 2000)) {
                duration = 1900;
            }

            // Any positive length under 100 ms displays as 0.1s instead of rounding down to 0.0s.
            if ((duration > 0) && (duration < 100)) {
                duration = 100;
            }
            // The shown length never exceeds the model's maximum capture time.
            if (duration > recordModel.mCaptureMaxTimeMode) {
                duration = recordModel.mCaptureMaxTimeMode;
            }
            // The white span starts at the suffix, and SPAN_EXCLUSIVE_INCLUSIVE extends it to text
            // appended later at its end.
            builder.append(String.format(Locale.getDefault(), "(已保留%.1fs)", duration / 1000f));
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tipView.setText(builder);
    }

    private boolean hasClipChanged() {
        // Any difference from the starting cut counts as a change, including a move back to zero.
        return initialClipDuration != recordModel.mClipDuration;
    }

    private RecordProgressBarComponent getRecordProgressBar() {
        // Components are looked up by name on each call rather than cached.
        return (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }
}
