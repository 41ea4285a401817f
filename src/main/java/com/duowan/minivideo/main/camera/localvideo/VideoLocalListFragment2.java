/*
 * Video page of the local picker. It shows device videos from the camera core in a four-column
 * grid and adds or removes the user's picks in the activity-scoped MultiClipViewModel it shares
 * with the photo page. The grid is filled once in onCreateView from the core's cached list, then
 * updated from LocalVideoQueryEvent posts on the event bus, which are throttled before they reach
 * the adapter. Selecting enforces a combined limit of 10 items across the view model's lists and
 * accepts only files whose codecs pass isVideoSupported. Destroying the fragment clears the core's
 * local video cache.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.ZalsaZaMediaInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.localvideo.multiclip.MediaItem;
import com.duowan.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.duowan.minivideo.main.home.core.CameraCoreImpl;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Video select for brush video
 */
public class VideoLocalListFragment2 extends BaseLinkFragment implements LocalVideoAdapter.Callback {

    private RecyclerView recyclerView;
    private ProgressBar loadingProgress;
    private LocalVideoAdapter listAdapter;
    /**
     * Time of the last adapter refresh from a query event; shouldRefreshList uses it to throttle
     * intermediate events to one per 800 ms.
     */
    private long lastUpdateTime;
    private List<LocalMediaInfo> localMedias;
    private View rootView;

    MultiClipViewModel multiClipViewModel;

    public static synchronized VideoLocalListFragment2 newInstance() {
        VideoLocalListFragment2 fragment = new VideoLocalListFragment2();
        return fragment;
    }

    boolean isRootFragment = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.soda_fragment_video_local_list, container, false);
        if (getArguments() != null) {
            // Defaults to true when no argument is given.
            isRootFragment = getArguments().getBoolean("IS_ROOT_FRAGMENT", true);
        }
        // Subscribing before reading the cached list means query events posted afterwards still
        // reach onLocalVideosQueried.
        subscribeEvents();
        // firstLoad is true only on this instance's first view creation and is cleared at the end
        // of this method.
        localMedias = ((CameraCoreImpl) ServiceLocator.getCore(ICameraCore.class)).getLocalVideos(firstLoad);

        multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        initLoadingView();
        initRecyclerView();
        MLog.info("VideoLocalListFragment2", "VideoLocalListFragment mVideos=" + localMedias.size());
        //控件初始化
        if (FP.empty(localMedias)) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            if (ServiceLocator.getCore(ICameraCore.class).isLoadingVideo() || firstLoad) {
            } else {
                loadingProgress.setVisibility(View.GONE);
            }
            listAdapter.setDatas(localMedias);
            isEnd = true;
            loadingProgress.setVisibility(View.GONE);
        }
        firstLoad = false;
        return rootView;
    }

    boolean isEnd = false;
    private boolean firstLoad = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((CameraCoreImpl) ServiceLocator.getCore(ICameraCore.class)).clearLocalVideoCache();
    }

    private void initLoadingView() {
        loadingProgress = rootView.findViewById(R.id.loading_progress);
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.album_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter receives this fragment as its selection callback and the shared view model
        // to read selection state.
        listAdapter = new LocalVideoAdapter(this, multiClipViewModel, this);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onPhotoSelected(@NotNull String path, long duration, int position) {
        MLog.info("VideoLocalListFragment2", "selectVideo path=" + path);
        if (getActivity() == null) {
            return;
        }
        if (!isVideoSupported(path)) {
            ToastUtils.showToast(getResources().getString(R.string.video_not_supported));
            return;
        }
        //到达上限则弹出提示
        if (getSelectedCount() >= 10) {
            ToastUtils.showToast(getResources().getString(R.string.local_video_select_tips_d, 10));
            return;
        }
        //已选择则直接返回
        if (isPhotoSelected(path)) {
            return;
        }
        //添加视频到列表尾部
        ZalsaZaMediaInfo realMediaInfo = ServiceLocator.getCore(ICameraCore.class).getZalsaZaMediaInfo(path);
        long modifiDuration = (long) (realMediaInfo.getDuration() * 1000);
        // When the core reports a different length, its value times 1000 replaces the adapter's,
        // e.g. 12.5 becomes 12500.
        duration = realMediaInfo != null && modifiDuration != duration ? modifiDuration : duration;
        multiClipViewModel.addLocalInfo(new MediaItem(path, 2, duration, path));

        // 达到上限时刷新全部，否则只刷新当前项
        if (getSelectedCount() == 10) {
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onPhotoUnselected(@NotNull String path, int position) {
        MLog.info("VideoLocalListFragment2", "unselectedVideo path=" + path);
        if (getActivity() == null) {
            return;
        }
        //是否已达到上限
        boolean reachMax = getSelectedCount() >= 10;
        MediaItem info = removeSelectedVideo(path);
        if (info != null) {
            if (reachMax) {
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 关注并且订阅相关事件
     */
    private void subscribeEvents() {
        // The filter runs before observeOn, so shouldRefresh, which also reassigns localMedias,
        // runs on the thread that posted the event; only onQueryEvent is moved to the main thread.
        EventBus.getDefault().toObservable(com.duowan.minivideo.main.camera.localvideo.event.LocalVideoQueryEvent.class)
                .filter(this::shouldRefresh)
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onQueryEvent);
    }

    private boolean shouldRefresh(com.duowan.minivideo.main.camera.localvideo.event.LocalVideoQueryEvent event) throws Exception {
        return shouldRefreshList(event);
    }

    private void onQueryEvent(com.duowan.minivideo.main.camera.localvideo.event.LocalVideoQueryEvent event) throws Exception {
        onLocalVideosQueried(event);
    }

    /**
     * A final event (isEnd) always passes. An intermediate one passes only when the item count
     * changed and more than 800 ms have passed since the last update, e.g. an event 500 ms after
     * an update is dropped.
     */
    private boolean shouldRefreshList(com.duowan.minivideo.main.camera.localvideo.event.LocalVideoQueryEvent event) {
        localMedias = ((CameraCoreImpl) ServiceLocator.getCore(ICameraCore.class)).getLocalVideos(false);
        if (event.getIsEnd()) {
            return true;
        }
        return listAdapter != null && listAdapter.getItemCount() != localMedias.size() &&
                System.currentTimeMillis() - lastUpdateTime > 800;
    }

    private void onLocalVideosQueried(com.duowan.minivideo.main.camera.localvideo.event.LocalVideoQueryEvent event) {
        isEnd = event.getIsEnd();
        localMedias = ((CameraCoreImpl) ServiceLocator.getCore(ICameraCore.class)).getLocalVideos(firstLoad);
        MLog.info("VideoLocalListFragment2", "onQueryLocalVideos result = " + localMedias.size() + ",isEnd=" + isEnd);
        if (FP.empty(localMedias)) {
            showNoData(0, getString(R.string.local_video_not_found));
        } else {
            hideStatusView();
            // The adapter is reset, and the throttle timestamp advanced, only when the item count
            // differs from the adapter's.
            if (listAdapter != null && listAdapter.getItemCount() != localMedias.size()) {
                MLog.debug("VideoLocalListFragment2", "onQueryLocalVideos %s", localMedias.size());
                lastUpdateTime = System.currentTimeMillis();
                listAdapter.setDatas(localMedias);
            }
        }
        // The spinner stays visible until an event marks the query as finished.
        if (isEnd) {
            loadingProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private int getSelectedCount() {
        //必要时初始化
        if (multiClipViewModel == null) {
            multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        // The limit counts the view model's own items plus pending photos and local videos, e.g. 3
        // + 2 + 5 = 10 blocks further picks.
        return multiClipViewModel.size() + multiClipViewModel.getPhotoInfoList().getValue().size() + multiClipViewModel.getLocalInfoList().getValue().size();
    }

    /**
     * The first local item with an equal path is removed. An unselected path returns null, and the
     * caller then skips the redraw.
     */
    private MediaItem removeSelectedVideo(String path) {
        MediaItem info = null;
        for (MediaItem selected : multiClipViewModel.getLocalInfoList().getValue()) {
            if (selected.getPath().equals(path)) {
                info = selected;
                break;
            }
        }
        if (info != null) {
            multiClipViewModel.removeLocalInfo(info);
        }
        return info;
    }

    private boolean isVideoSupported(String path) {
        ZalsaZaMediaInfo realMediaInfo = ServiceLocator.getCore(ICameraCore.class).getZalsaZaMediaInfo(path);
        if (realMediaInfo == null) {
            return false;
        }
        String videoFormat = realMediaInfo.getVideoCodecName();
        MLog.info("VideoLocalListFragment2", "videoCodecSupport path %s codec format %s", path, videoFormat);

        String audioFormat = realMediaInfo.getAudioCodecName();
        MLog.info("VideoLocalListFragment2", "audioCodecSupport path %s codec format %s", path, audioFormat);
        if (TextUtils.isEmpty(videoFormat)) {
            return false;
        }
        // A video codec starting with "h264" or "mpeg" is needed, e.g. "mpeg4" passes and "hevc"
        // fails. Audio must be absent or contain "aac" or "mp3". Missing media info or an empty
        // video codec counts as unsupported.
        return (videoFormat.startsWith("h264") || videoFormat.startsWith("mpeg")) && (audioFormat == null || audioFormat.contains("aac") || audioFormat.contains("mp3"));
    }

    @Override
    public boolean isPhotoSelected(String path) {
        // Empty paths and a detached fragment count as unselected; otherwise only the pending
        // local video list is checked, not the photos.
        if (FP.empty(path)) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }
        return isSelected(path);
    }

    @Override
    public void showNoPhotoToast() {
        ToastUtils.showToast(R.string.ssdk_share_file_not_exist);
    }

    private boolean isSelected(String path) {
        for (MediaItem selected : multiClipViewModel.getLocalInfoList().getValue()) {
            if (selected.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public void reset() {
        if (!isAdded()) {
            return;
        }
        refresh();
        // Redraws the grid, then scrolls back to the first cell.
        recyclerView.scrollToPosition(0);
    }

    public void refresh() {
        if (!isAdded()) {
            return;
        }
        // Redraws every cell so selection marks match the shared view model; does nothing when
        // detached.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean canLoadMore() {
        // Always reports that more items can be loaded.
        return true;
    }
}
