/*
 * Shows local videos from the camera core service in a four-column grid and lets the user pick
 * them into a MultiClipViewModel shared at activity scope. onCreateView must run first, because it
 * builds the view model, the selection cap, the views and the adapter that every other method
 * uses. Adapter taps arrive through select and unSelect. Bus messages arrive through the binder:
 * MediaListMessage appends scanned results, and LocalInfoListMessage keeps the grid in step with
 * selections removed elsewhere. Selection numbers come from positions in the view model's lists,
 * so changes there trigger adapter refreshes here.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.baseui.decoration.SpacingItemDecoration;
import com.bi.baseui.utils.ToastUtil;
import com.bi.baseui.widget.WrapGridLayoutManager;
import com.bi.minivideo.camera.IMediaInfo;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.core.ICameraCoreExt;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.message.LocalInfoListMessage;
import com.bi.minivideo.main.camera.localvideo.message.MediaListMessage;
import com.bi.minivideo.main.camera.localvideo.multiclip.ChooseBeanFactory;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.utils.HiicatReporter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.Iterator;
import java.util.List;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;
import tv.athena.util.common.MediaUtils;
import tv.athena.util.taskexecutor.TaskExecutor2;
import com.dralavo.commonutil.util.DisplayUtil;

/**
 * 本地视频列表.
 */
public class VideoLocalListFragment2 extends BaseComponent implements LocalAdapter.OnItemListener {

    /**
     * Obtained from the activity, so selections are shared with other fragments of the same
     * activity.
     */
    MultiClipViewModel clipViewModel;
    boolean isRootFragment = true; // 该fragment是否位于一级fragment上

    private RecyclerView albumGrid;
    private View rootView;
    private LottieAnimationView loadProgress;
    // 得出的视频列表
    private List<LocalMediaInfo> videos;
    // 选择列表最大支持的元素个数
    private int maxSelect = 10;
    // List view 视图的Adapter
    private LocalAdapter adapter;

    /**
     * Set on the first query when it already returns videos, and later taken from each
     * MediaListMessage's auto-select flag.
     */
    boolean isEnd = false;//是否扫描结束
    // 判断是否为初次加载
    private boolean initialLoad = true;
    /**
     * Records when scanned results were last appended to the adapter.
     */
    private long lastUpdateTime;


    public static synchronized VideoLocalListFragment2 newInstance() {
        return new VideoLocalListFragment2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_local_list_new, container, false);

        if (getArguments() != null){
            // Defaults to true when the argument is absent.
            isRootFragment = getArguments().getBoolean("IS_ROOT_FRAGMENT", true);
        }

        // initialLoad is true only on the first view creation of this instance, so later
        // recreations query with false.
        videos = ((ICameraCoreExt) ServiceAxis.AxisServices.getService(ICameraCore.class)).queryLocalVideo(initialLoad);
        clipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        // The cap must be chosen before initRecyclerView, because the adapter receives maxSelect
        // when it is constructed.
        if (clipViewModel.getReady()) {
            maxSelect = ChooseBeanFactory.INSTANCE.getVideoCount();
        } else {
            maxSelect = ChooseBeanFactory.INSTANCE.getTotalCount();
        }

        initLoadProgress();
        initRecyclerView();
        MLog.info("VideoLocalListFragment2", "VideoLocalListFragment mVideos=" + videos.size());
        // An empty first result keeps the spinner running until a MediaListMessage arrives;
        // otherwise the grid is filled at once.
        if (FP.empty(videos)) {
            showLoading();
        } else {
            adapter.replaceData(videos);
            //已经扫描结束
            isEnd = true;
            hideLoading();
        }
        initialLoad = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ICameraCoreExt) ServiceAxis.AxisServices.getService(ICameraCore.class)).stopScanLocalVideos();
    }

    private void initLoadProgress() {
        loadProgress = rootView.findViewById(R.id.load_progress);
    }

    private void initRecyclerView() {
        albumGrid = rootView.findViewById(R.id.album_grid);
        // 2dp gaps with both edges excluded, so spacing appears only between cells.
        SpacingItemDecoration decoration = new SpacingItemDecoration(DisplayUtil.dpToPx(2.0F), 0);
        decoration.setIncludeStartEdge(false);
        decoration.setIncludeEndEdge(false);
        albumGrid.addItemDecoration(decoration);
        albumGrid.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));
        adapter = new LocalAdapter(this, clipViewModel, maxSelect, 2, this);
        albumGrid.setAdapter(adapter);
    }

    @Override
    public void select(@NotNull String path, long duration, int position) {
        MLog.info("VideoLocalListFragment2", "selectVideo path=" + path);
        if (getActivity() == null) {
            return;
        }

        if (!isVideoCodecSupported(path)) {
            ToastUtil.showToast(getResources().getString(R.string.video_not_supported));
            return;
        }

        if (clipViewModel.getReady()) {
            // The cap is counted over the list that matches the mode; for example, with maxSelect
            // 10 and 10 already counted, the tap is rejected.
            if (getMultiSelectCount() >= maxSelect) {
                ToastUtil.showToast(getResources().getString(R.string.local_video_video_tips_d, maxSelect));
                return;
            }
        } else {
            if (getSingleSelectCount() >= maxSelect) {
                ToastUtil.showToast(getResources().getString(R.string.local_video_select_tips_d, maxSelect));
                return;
            }
        }

        // 1073741824 bytes is 1 GiB. File.length gives 0 for a missing file, so a missing file
        // passes this check.
        if (new File(path).length() > 1073741824L) {
            ToastUtil.showToast(R.string.resource_not_valid);
            return;
        }

        int[] whSize = MediaUtils.getVideoSize(path);
        // The file is rejected only when both values exceed 3000, so 4000x2000 passes.
        if ((whSize[0] > 3000) && (whSize[1] > 3000)) {
            ToastUtil.showToast(R.string.resource_not_valid);
            return;
        }

        if (this.isSelected(path)) {
            return;//already selected
        }

        IMediaInfo mediaInfo = ServiceAxis.AxisServices.getService(ICameraCore.class).getZalsaZaMediaInfo(path);
        // The media info duration is scaled by 1000 and replaces the adapter's duration whenever
        // the two differ.
        long true_duration = (long) (mediaInfo.getDuration() * 1000.0);
        if (mediaInfo != null && true_duration != duration) {
            duration = true_duration;
        }

        clipViewModel.addVideo(new LocalInfo(path, 2, duration, path, position));
        // Reaching the cap refreshes every cell; otherwise only the tapped cell is rebound, with
        // payload 1 for a partial bind.
        int count = (clipViewModel.getReady()) ? getMultiSelectCount() : getSingleSelectCount();
        if (count == maxSelect) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position, 1);
        }
    }

    //取消选择
    @Override
    public void unSelect(@NotNull String path, int position, @Nullable Iterator<? extends LocalMediaInfo> iterator) {
        MLog.info("VideoLocalListFragment2", "unselectedVideo path=" + path);
        if (getActivity() == null) {
            return;
        }

        // Counted before removal, so isMax records whether the grid was at the cap while the item
        // was still selected.
        int count = (clipViewModel.getReady()) ? getMultiSelectCount() : getSingleSelectCount();
        boolean isMax = count >= maxSelect;
        LocalInfo removedInfo = removeSelectedByPath(path);
        if (removedInfo != null) {
            if (isMax) {
                adapter.notifyDataSetChanged();
            } else {
                //更新已选择的item, 其他未选中的取消序号
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    LocalMediaInfo info = adapter.getItems().get(i);
                    for (LocalInfo selectInfo : clipViewModel.getVideoList().getValue()) {
                        if (info.path.endsWith(selectInfo.getPath())) {
                            adapter.notifyItemChanged(i, 1);
                        }
                    }
                }
                adapter.notifyItemChanged(position, 1);
            }
            //通过其他方式删除了就不存在了
            if (!FileUtil.isFileExist(path)) {
                if (iterator != null) {
                    iterator.remove();
                    adapter.notifyItemRemoved(position);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.removeItem(position);
                }
            }
        }
    }

    @Override
    public void toastFileNoExist() {
        ToastUtil.showToast(R.string.ssdk_share_file_not_exist);
    }

    @MessageBinding
    public void onQueryLocalVideos(MediaListMessage message) {
        isEnd = message.getAutoSelect();
        List<LocalMediaInfo> result = message.getMediaList();

        MLog.info("VideoLocalListFragment2", "onQueryLocalVideos result = " + videos.size() + ",isEnd=" + isEnd);
        if (FP.empty(videos)) {
            showNoData(0, R.string.local_video_not_found);
        } else {
            hideStatusView();
            if (result != null && !result.isEmpty()) {
                MLog.debug("VideoLocalListFragment2", "onQueryLocalVideos %s", result.size());
                videos.addAll(result);
                if (adapter != null) {
                    lastUpdateTime = System.currentTimeMillis();
                    adapter.appendData(result);
                }
            }
        }
        hideLoading();
    }

    /**
     * 选中项被移除后的更新操作
     *
     * @param message
     */
    @MessageBinding
    public void onItemRemove(LocalInfoListMessage message) {
        if (message.getCurrentInfo().getType() == 2) {
            // Fast path: if the stored index still holds the same path, it is unselected directly.
            // Otherwise every item is scanned; for example, a path recorded at index 5 but now at
            // 7 is found by the scan.
            if (adapter.getItems().size() > message.getCurrentInfo().getIndex() && adapter.getItems().get(message.getCurrentInfo().getIndex()).path.equals(message.getCurrentInfo().getPath())) {
                unSelect(message.getCurrentInfo().getPath(), message.getCurrentInfo().getIndex(), null);
            } else {
                int i = -1;
                Iterator<LocalMediaInfo> iterator = adapter.getItems().iterator();
                // The scan does not stop at a match, so every item with that path is unselected.
                while (iterator.hasNext()) {
                    LocalMediaInfo ii = iterator.next();
                    i++;
                    if (ii.path.equals(message.getCurrentInfo().getPath())) {
                        unSelect(ii.path, i, iterator);
                    }
                }
            }
        } else {
            // For other types, only the listed type-2 entries are rebound at their stored indexes.
            if (message.getLocalInfos() != null) {
                for (LocalInfo info : message.getLocalInfos()) {
                    if (info.getType() == 2) {
                        adapter.notifyItemChanged(info.getIndex(), 1);
                    }
                }
            }

        }
    }

    /**
     * 单独选择视频，图片，或者混合选择的个数
     *
     * @return
     */
    private int getSingleSelectCount() {
        // Recreates the view model if it is null, so the count also works when called before
        // onCreateView.
        if (clipViewModel == null) {
            clipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        // Used when the view model is not ready: the local count plus the selected images plus the
        // selected videos.
        return clipViewModel.getLocalCount() + clipViewModel.getImageList().getValue().size() + clipViewModel.getVideoList().getValue().size();
    }

    private int getMultiSelectCount() {
        if (clipViewModel == null) {
            clipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        // Used in ready mode: countVideos plus the videos selected here.
        return clipViewModel.countVideos() + clipViewModel.getVideoList().getValue().size();
    }

    //通过Path拿到tiem
    private LocalInfo removeSelectedByPath(String path) {
        // Removes only the first entry whose path matches exactly, and returns it or null.
        LocalInfo selectInfo = null;
        for (LocalInfo info : clipViewModel.getVideoList().getValue()) {
            if (info.getPath().equals(path)) {
                selectInfo = info;
                break;
            }
        }
        if (selectInfo != null) {
            clipViewModel.removeVideo(selectInfo);
        }
        return selectInfo;
    }

    /**
     * The video codec name must start with h264 or mpeg. When the audio codec name is present, it
     * must contain aac or mp3; a null audio codec is accepted. For example, hevc fails, and h264
     * with opus fails.
     */
    private boolean isVideoCodecSupported(String path) {
        boolean success = false;
        IMediaInfo info = ServiceAxis.AxisServices.getService(ICameraCore.class).getZalsaZaMediaInfo(path);
        if (info == null) {
            return false;
        }

        String vcodec = info.getvCodecName();

        MLog.info("VideoLocalListFragment2", "videoCodecSupport path %s codec format %s", path, vcodec);

        String acodec = info.getAudioCodecName();
        MLog.info("VideoLocalListFragment2", "audioCodecSupport path %s codec format %s", path, acodec);

        // A missing video codec is reported under its own message and rejected before the prefix
        // test.
        if (TextUtils.isEmpty(vcodec)) {
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT, "vcodec:null", "", "", "");
            return false;
        }

        success = vcodec.startsWith("h264") || vcodec.startsWith("mpeg");
        if (success) {
            if (acodec != null && !(acodec.contains("aac") || acodec.contains("mp3"))) {
                success = false;//bad audio codec
            }
        }

        if (!success) {
            // Reporting is wrapped so a reporting exception is only logged and the method still
            // returns false.
            try {
                HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT,
                        "format:" + info.getFormatName() + ", comment:" + info.getComment() + ", vcodec:" + vcodec + ", acodec:" + acodec, "", "", "");
            } catch (Exception ex) {
                KLog.error("VideoLocalListFragment2", "videoCodecSupport fail", ex);
            }
        }
        return success;
    }

    @Override
    public boolean isSelected(String path) {
        if (FP.empty(path))
            return false;

        if (getActivity() == null) {
            return false;
        }
        // Uses exact path equality, while getSelectedIndex and the renumbering in unSelect match
        // by suffix.
        return containsPath(path);
    }

    private boolean containsPath(String path) {
        for (LocalInfo info : clipViewModel.getVideoList().getValue()) {
            if (info.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showTime() {
        return true;
    }

    public void scrollToTop() {
        if (!isAdded()) {
            return;
        }
        // Reloads first, so the 300 ms refresh or the rescan is already queued when the grid jumps
        // to the top.
        reloadVideos();
        albumGrid.scrollToPosition(0);
    }


    /**
     * 延迟刷新列表中的全部条目, 列表为空时重新扫描本地视频
     */
    public void reloadVideos() {
        if (!isAdded()) {
            return;
        }
        // The field is read once, so the null check and the later use see the same adapter.
        LocalAdapter localAdapter = adapter;//avoid adapter set null
        if (localAdapter == null) {
            return;
        }
        int updateCount = localAdapter.getItemCount();
        if (updateCount > 0) {
            // updateCount is fixed now; after 300 ms on the main thread that many cells from
            // position 0 are rebound with payload 1.
            new TaskExecutor2<>(() -> refreshItemRange(updateCount)).runOn(TaskExecutor2.MAIN).runDelayed(300L);
        } else {
            //当前列表为空, 重新加载当前的本地视频列表
            ICameraCoreExt cameraCore = (ICameraCoreExt) ServiceAxis.AxisServices.getService(ICameraCore.class);

            if (cameraCore == null) {
                return;
            }

            // An empty grid triggers a fresh query; the spinner stays only while the service
            // reports that loading is still in progress.
            cameraCore.queryLocalVideo(true);
            if (cameraCore.isLoadingVideo()) {
                this.showLoading();
            } else {
                this.hideLoading();
            }
        }
    }

    /**
     * Returns a dummy Integer because the task passed to TaskExecutor2 must produce a value.
     */
    private Integer refreshItemRange(int count) {
        adapter.notifyItemRangeChanged(0, count, 1);
        return 0;
    }

    /**
     * 通过path获取index
     *
     * @param path
     * @return
     */
    @Override
    public int getSelectedIndex(@NotNull String path) {
        // Returns the 1-based position of the first selected entry whose path is a suffix of the
        // given path, or 0 when none matches. For example, the third selected entry gives 3.
        List<LocalInfo> infoList = clipViewModel.getSelectedList().getValue();
        if (infoList == null || infoList.size() == 0) {
            return 0;
        } else {
            for (int i = 0; i < infoList.size(); i++) {
                if (path.endsWith(infoList.get(i).getPath())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    public void showLoading() {
        // The spinner is made visible and animated together, and hideLoading reverses both.
        loadProgress.setVisibility(View.VISIBLE);
        loadProgress.playAnimation();
    }

    public void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        loadProgress.cancelAnimation();
    }
}
