/*
 * Shows the effect entrance list as a horizontal brick list and drives the preview's play button
 * and frame seek bar. Entrance items and cover frame paths come from the activity-scoped
 * VideoEditViewModel. Clicking an entrance switches the activity's edit mode and may send a
 * statistic. As a MediaCallback, it mirrors playback state onto the play icon and the seek bar.
 * Once the player reports it is prepared, it sizes the seek bar to the video duration and lets the
 * user seek through the effect holder.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bi.basesdk.util.ClickUtil;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.app.EditViewModelFactory;
import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickItemClick;

public class VideoEffectEditFragment extends EffectApplierFragment
        implements View.OnClickListener, MediaCallback {

    private static final String TAG = "VideoEffectEditFragment";

    private BrickRecyclerView brickRecyclerView;
    private VideoEditViewModel viewModel;
    private VideoFrameSeekBar seekBar;
    private boolean hidden;
    private ImageView playButton;
    private SaveLocalViewModel saveLocalViewModel;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override public void onRenderStart() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Scoped to the edit activity, so other fragments of the same activity share this instance
        // and its LiveData.
        viewModel = ViewModelProviders.of(getEditActivity(), EditViewModelFactory.getInstance()).get(VideoEditViewModel.class);
        // Updates arrive only while the fragment is started, which is after onViewCreated has set
        // brickRecyclerView. Each delivery replaces the whole brick data.
        viewModel.getEntranceItemsLiveData().observe(this, this::onEffectsChanged);
        this.saveLocalViewModel = ViewModelProviders.of(getEditActivity()).get(SaveLocalViewModel.class);
    }

    private void onEffectsChanged(List<EntranceItem> list) {
        updateBrickData(list);
    }


    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_video_effect_edit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        initBrick(view);
        // Cover paths are requested before the seek bar is filled. updateSeekBarData reads only
        // the value the LiveData holds at that moment.
        viewModel.postCoverPaths();

        viewModel.loadEntranceItems();

        seekBar = view.findViewById(R.id.edit_progress);
        updateSeekBarData();
        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);
    }

    private void initBrick(View view) {
        MLog.info(TAG, "initBrick");
        brickRecyclerView = view.findViewById(R.id.brick);
        brickRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Routes @OnBrickItemClick handlers, such as onEntranceItemClick, to this fragment.
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.setDefaultAnimator(false);
    }

    private void updateBrickData(List<EntranceItem> effectDatas) {
        MLog.info(TAG, "updateBrickData [size:%d]", effectDatas.size());
        brickRecyclerView.setSingleTypeData("entranceItem", effectDatas);
    }

    /**
     * Called from onPrepared. The max comes from the holder's duration, and the seek and click
     * listeners are attached in the same step, so seeking through the bar starts once the player
     * is prepared.
     */
    public void hideLoadingDialog() {
        seekBar.setMax(getEffectHolder().getDuration());
        seekBar.setOnSeekBarChangeListener(this::onSeekBarChanged);
        seekBar.setFrameSeekBarListener(VideoEffectEditFragment::reportSeekBarClick);
    }

    private void onSeekBarChanged(long progress, boolean fromUser) {
        // Changes not flagged as coming from the user are skipped, so only user drags move
        // playback.
        if (fromUser) {
            getEffectHolder().seekTo(progress);
        }
    }

    private static void reportSeekBarClick() {
        StatisticManager.sendEvent("20311", "0012");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        MLog.info(TAG, "onHiddenChanged" + hidden);
    }

    public void updateSeekBarData() {
        // Guards calls made before onCreate or onViewCreated have set the view model and the seek
        // bar. A null cover list is passed on as it is.
        if (viewModel != null && seekBar != null) {
            List<String> cover = viewModel.getCoverPathsLiveData().getValue();
            seekBar.setFrames(cover);
        }
    }

    @OnBrickItemClick(value = "entranceItem")
    void onEntranceItemClick(BrickInfo brickInfo, View view) {
        // Clicks are dropped when the fragment has no edit activity or when ClickUtil reports a
        // rapid repeat.
        if (getEditActivity() == null || ClickUtil.isFastClick()) {
            MLog.info(TAG, "Skip! Invalid Click: " + view);
            return;
        }
        EntranceItem entrance = (EntranceItem) brickInfo.getExtra();
        MLog.info(TAG, "onEntranceItemClick: " + entrance);

        // Music entries switch to mode 2 without a statistic. Every other entry switches to mode 1
        // with its uedUrl and id, then reports.
        if (entrance.isMusic()) {
            getEditActivity().changeMode(2);
        } else {
            getEditActivity().changeMode(1, entrance.uedUrl,
                    entrance.id);
            reportEntranceStatistic(entrance.id);
        }
    }

    private void reportEntranceStatistic(int entranceId) {
        // Only entrance ids 1, 2 and 4 send an event, each with its own label; any other id sends
        // nothing.
        switch (entranceId) {
            case 1:
                getEditActivity().onEvent2("14105", "0001");
                break;
            case 2:
                getEditActivity().onEvent2("14105", "0003");
                break;
            case 4:
                getEditActivity().onEvent2("14105", "0002");
                break;
            default:
                break;
        }
    }

    @Override public void onStartPlay() {
        // The pause icon shows while playing and the play icon shows when stopped.
        playButton.setImageResource(R.drawable.edit_ico_pause);
    }

    @Override public void onStopPlay() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    @Override public void onProgress(long current, long total) {
        // Only current is applied; the bar's max was set from the duration in hideLoadingDialog.
        seekBar.setProgress(current);
    }

    @Override public void onPrepared() {
        hideLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            MLog.info(TAG, "play");
            // The icon is switched right away in this handler, independent of the onStartPlay and
            // onStopPlay callbacks.
            if (getEffectHolder().isPlaying()) {
                getEffectHolder().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                getEffectHolder().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Disposed after super.onDestroy, so any subscriptions held in it end with the fragment.
        disposables.dispose();
    }
}
