/*
 * Lets the user choose a video cover by scrubbing a strip of thumbnails. On view creation it sizes
 * the CoverSelectBar to the video duration and binds the edit view model to the current draft. It
 * then captures as many preview frames as fit the screen width and restores the cover timestamp
 * saved in the draft record. After that, each drag by the user seeks the player and pauses it on
 * the chosen frame.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.app.EditViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.view.CoverSelectBar;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.klog.api.KLog;

public class VideoCoverSelectFragment extends EffectApplierFragment {

    private CoverSelectBar coverSelectBar;
    private VideoEditViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_video_cover_selected, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment", "onViewCreated");
        setupCoverSelector(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public void setupCoverSelector(View view) {
        coverSelectBar = view.findViewById(R.id.coverSelector);
        // Bar progress uses the same units as getDuration, so a bar position can be passed
        // straight to seekTo.
        coverSelectBar.setMax(getEffectHolder().getDuration());
        coverSelectBar.setOnSeekBarChangeListener((progress, fromUser) -> onCoverSeekChanged(progress, fromUser));

        viewModel = ViewModelProviders.of(this, EditViewModelFactory.getInstance()).get(VideoEditViewModel.class);
        viewModel.bindDraft(CameraModel.getInstance().getDraftId(), getEditDraftController());
        int frameCount = calculateFrameCount();
        List<String> frames = viewModel.captureVideoShots(frameCount);
        coverSelectBar.setFrames(frames);

        long draftId = getEditDraftController().getDraftId();
        RecordPrivate rp = getEditDraftController().getDraftModel().getRecord(draftId);

        //复用上次的seek位置
        getEffectHolder().seekTo(rp.mCoverTimeStamp);
        getEffectHolder().pause();
        coverSelectBar.setProgress(rp.mCoverTimeStamp);
    }

    private void onCoverSeekChanged(long progress, boolean fromUser) {
        // Only drags made by the user move the player; progress set in code, such as the restore
        // in setupCoverSelector, does not seek a second time.
        if (fromUser) {
            getEffectHolder().seekTo(progress);
            getEffectHolder().pause();
        }
    }


    //(屏幕宽度-两边margin) / (0.66 * frame_height) + 0.5 计算出合适的抽帧数量
    private int calculateFrameCount() {
        // Example: a 1080 px screen with 30 px margins and a 100 px frame height gives (1080 - 60)
        // / 66 + 0.5 = 15.95, which the int cast truncates to 15 frames.
        int frameCount = (int) ((ScreenUtils.getInstance().getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.edit_cover_margin_h) * 2) / (getResources().getDimensionPixelOffset(R.dimen.edit_cover_frame_height) * 0.66f) + 0.5f);
        // The count is capped at VideoRecordConstants.maxDuration and raised to at least 5, so
        // very wide or very narrow screens still get a usable strip.
        if (frameCount > VideoRecordConstants.maxDuration) {
            frameCount = VideoRecordConstants.maxDuration;
        } else if (frameCount < 5) {
            frameCount = 5;
        }

        KLog.info("VideoCoverSelectedFragment", "FrameCount : " + frameCount);
        return frameCount;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
