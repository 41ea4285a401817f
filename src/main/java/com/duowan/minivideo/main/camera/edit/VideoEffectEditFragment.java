/*
 * Hosts the effect editing page: a frame seek bar, a play button and a horizontal list of entrance
 * items. Cover frames and entrance items arrive as LiveData from the activity-scoped
 * VideoEditViewModel, observed in onCreate, while their loading is started in onViewCreated.
 * LiveData delivers only once the fragment is started, so the seek bar and list exist before
 * showScreenshots or updateBrickData run. Playback goes through the parent's effect applier, and
 * the PreviewListener callbacks keep the seek bar and play icon in step with it; the seek bar gets
 * its range and listeners only in onPrepared.
 */
package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.service.user.UserInfoModel;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.model.EntranceItem;
import com.duowan.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.duowan.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.duowan.minivideo.app.AppViewModelFactory;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickItemClick;

public class VideoEffectEditFragment extends EffectApplierFragment implements View.OnClickListener,
		PreviewListener {

	private VideoFrameSeekBar seekBar;
	private ImageView playButton;

	private VideoEditViewModel videoEditViewModel;
	private SaveLocalViewModel saveLocalViewModel;
	private String nickName;
	private Bundle mBundle;
	private BrickRecyclerView brickRecyclerView;
	private boolean mHidden;
	/**
	 * Disposed in onDestroy together with the fragment.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		MLog.info("VideoEffectEditFragment","onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		MLog.info("VideoEffectEditFragment","onCreate");
		super.onCreate(savedInstanceState);
		// Both view models are scoped to the edit activity, so their data is shared with the
		// activity and its other fragments; only VideoEditViewModel is built through the app
		// factory.
		videoEditViewModel = ViewModelProviders.of(getEditActivity(), AppViewModelFactory.getInstance()).get(VideoEditViewModel.class);
		// Registered in onCreate with the fragment as owner, so each fragment instance observes
		// once and not again per view.
		videoEditViewModel.getCoverPaths().observe(this, this::showScreenshots);
		videoEditViewModel.getEntranceItems().observe(this, this::onEntranceItemsChanged);
		saveLocalViewModel = ViewModelProviders.of(getEditActivity()).get(SaveLocalViewModel.class);
	}

	/**
	 * Null lists are ignored; otherwise each path is logged and the whole list becomes the seek
	 * bar's frames.
	 */
	private void showScreenshots(List<String> coverPaths) {
		if (coverPaths == null) {
			return;
		}
		MLog.debug("VideoEffectEditFragment","getScreenshot [size:%s]", coverPaths.size());
		for (int i = 0; i < coverPaths.size(); i++) {
			String addBitmapPath = coverPaths.get(i);
			MLog.debug("VideoEffectEditFragment","getScreenshot index:%d addBitmapPath:%s", i, addBitmapPath);
		}
		seekBar.setFrames(coverPaths);
	}


	private void onEntranceItemsChanged(List<EntranceItem> entranceItems) {
		updateBrickData(entranceItems);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		MLog.info("VideoEffectEditFragment","onCreateView");
		View view = inflater.inflate(R.layout.fragment_video_effect_edit, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		MLog.info("VideoEffectEditFragment","onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		initBrick(view);

		// Loading is started here, before the seek bar lookup below; the results reach the
		// observers only once the fragment is started.
		videoEditViewModel.loadCoverSnapshots();
		videoEditViewModel.loadEntrances();

		seekBar = (VideoFrameSeekBar) view.findViewById(R.id.edit_progress);
		playButton = (ImageView) view.findViewById(R.id.edit_play_btn);
		playButton.setOnClickListener(this);

		// nickName stays null when no user info exists for the current uid.
		IUserService userService = ServiceManager.getInstance().getService(IUserService.class);
		UserInfoModel userInfo = userService.getUserInfo(AccountHelper.getUid());
		if (userInfo != null) {
			nickName = userInfo.getNickName();
		}
	}


	private void initBrick(View view) {
		MLog.info("VideoEffectEditFragment","initBrick");
		brickRecyclerView = (BrickRecyclerView) view.findViewById(R.id.brick);

		// Items scroll horizontally; setEventHandler(this) is what routes clicks to the
		// @OnBrickItemClick method below.
		brickRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		brickRecyclerView.setEventHandler(this);
		brickRecyclerView.setDefaultAnimator(false);

	}

	/**
	 * Replaces the list with the items under the "entranceItem" type, the same key that
	 * onEntranceItemClick is bound to.
	 */
	private void updateBrickData(List<EntranceItem> entranceItems) {
		MLog.info("VideoEffectEditFragment","updateBrickData [size:%d]", entranceItems.size());
		brickRecyclerView.setSingleTypeData("entranceItem", entranceItems);
	}

	/**
	 * Called from onPrepared: the range is the applier's duration, user drags seek the applier,
	 * and the frame seek bar callback reports a statistic.
	 */
	public void setupSeekBar() {
		seekBar.setMax(getEffectApplier().getDuration());
		seekBar.setOnSeekBarChangeListener(this::onSeekBarChanged);
		seekBar.setFrameSeekBarListener(() -> {
			reportSeekBarStatistic();
		});
	}

	/**
	 * Only user changes seek; the setProgress calls from onProgress also reach this listener and
	 * must not seek back.
	 */
	private void onSeekBarChanged(long progress, boolean fromUser) {
		if (fromUser) {
			getEffectApplier().seekTo(progress);
		}
	}

	private static void reportSeekBarStatistic() {
		StatisticReporter.reportEvent("20311","0012");
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		mHidden = hidden;
		MLog.info("VideoEffectEditFragment","onHiddenChanged" + hidden);
	}


	@OnBrickItemClick("entranceItem")
	void onEntranceItemClick(BrickInfo brickInfo, View widget) {
		EntranceItem item = (EntranceItem) brickInfo.getExtra();
		MLog.info("VideoEffectEditFragment","onEntranceItemClick: " + item);
		// A music item switches the activity to mode 2; any other item switches to mode 1 with the
		// item's URL and its id converted to an Integer.
		if (item.isMusic()) {
			getEditActivity().changeMode(2);
		} else {
			getEditActivity().changeMode(1, item.uedUrl, Integer.valueOf(item.id));
		}
	}

	/** Stops the preview (the video is being saved). */
	public void stopPreview() {
		if (getEffectApplier().isPlaying()) {
			getEffectApplier().pause();
			playButton.setImageResource(R.drawable.edit_ico_play);
		}
	}

	/**
	 * Returns when not hosted by an EditActivity; otherwise pauses playback and resets the icon
	 * before asking the activity to show the publish share page with mBundle.
	 */
	public void backToEditActivity() {
		if (getActivity() == null || !(getActivity() instanceof EditActivity)) {
			return;
		}
		if (getEffectApplier().isPlaying()) {
			getEffectApplier().pause();
			playButton.setImageResource(R.drawable.edit_ico_play);
		}

		getEditActivity().showPublishShare(mBundle);
	}

	@Override
	public void onPlayerIdle() {

	}

	@Override
	public void showPauseIcon() {
		playButton.setImageResource(R.drawable.edit_ico_pause);
	}

	@Override
	public void showPlayIcon() {
		playButton.setImageResource(R.drawable.edit_ico_play);
	}

	@Override
	public void onProgress(long position, long duration) {
		// Moves the bar with playback; the change listener ignores it because it is not from the
		// user.
		seekBar.setProgress(position);

	}

	@Override
	public void onPrepared() {
		setupSeekBar();
	}


	/**
	 * The play button toggles the applier between pause and resume and swaps the icon to match the
	 * new state.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_play_btn) {
			MLog.info("VideoEffectEditFragment","play");
			if (getEffectApplier().isPlaying()) {
				getEffectApplier().pause();
				playButton.setImageResource(R.drawable.edit_ico_play);
			} else {
				getEffectApplier().resume();
				playButton.setImageResource(R.drawable.edit_ico_pause);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disposables.dispose();
	}
}
