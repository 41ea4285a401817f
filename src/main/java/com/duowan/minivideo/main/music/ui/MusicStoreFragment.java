/*
 * Shows one paged music-store tab whose type id comes from the MusicStoreNavInfo in its arguments.
 * Requests go to MusicCoreService with the current page number. Results, errors, download progress
 * and play-state changes come back as bus events, which the fragment binds in onViewCreated and
 * unbinds in onDestroyView. Each response either replaces or extends the adapter list, depending
 * on the isRefresh flag saved by the last request, and advances the page counter until the last
 * page. Before every request any playing item is stopped, and each item's canPlayMusic flag
 * follows whether the tab is visible and the activity is resumed.
 */
package com.duowan.minivideo.main.music.ui;

import com.bi.musicstore.music.MusicStoreNavInfo;
import com.duowan.baseui.basecomponent.BusEventBinder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.baseui.widget.StatusLayoutHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicDataUpdateEvent;
import com.duowan.minivideo.main.events.MusicListErrorEvent;
import com.duowan.minivideo.main.events.MusicPlaybackEvent;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.events.MusicStoreInfoEvent;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

/**
 * Lifecycle order matters here: onCreate reads typeId, and onCreateView builds the list and the
 * adapter that the event handlers dereference. onActivityCreated issues the first load and only
 * then marks the view ready for later reloads driven by visibility.
 */
public class MusicStoreFragment extends BaseLinkFragment implements IMusicStoreClient.MusicStoreMarker, MusicStorePageHost {

    private View mView;
    private int typeId;
    /**
     * Next page to request, counted from 1. It is reset to 1 on every refresh and advanced by the
     * response handler, so a load-more after the first page asks for page 2.
     */
    private int mPageNo = 1;
    private final int pageSize = 20;
    /**
     * Remembered from the latest request so that the response handler knows whether the page
     * replaces the list or follows it.
     */
    private boolean isRefresh;
    /**
     * Set once the response for page totalPage arrives. Load-more is declined while it is true,
     * and a refresh clears it.
     */
    private boolean isLastPage;
    private MusicStoreNavInfo navInfo;
    private EventBinder eventBinder;

    private PullToRefreshListView pullRefreshListView;
    private MusicStoreAdapter musicAdapter;
    private StatusLayoutHelper statusHelper;

    /**
     * Guards onActivityCreated against issuing a second initial load; setting it anywhere else
     * only affects that check.
     */
    private boolean isRequested;
    /**
     * Becomes true at the end of onActivityCreated, even when that first load was skipped.
     * Visibility changes before then never trigger a request.
     */
    private boolean isViewReady;
    /**
     * Latest visibility hint, combined with the activity's resumed state to decide whether items
     * may play.
     */
    private boolean isVisibleToUser;

    public MusicStoreFragment() {
    }

    /**
     * The arguments carry the nav info under key_nav_info, which onCreate reads back.
     */
    public static MusicStoreFragment newInstance(MusicStoreNavInfo navInfo) {
        MusicStoreFragment musicStoreFragment = new MusicStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_nav_info", navInfo);
        musicStoreFragment.setArguments(bundle);
        return musicStoreFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable("key_nav_info");
            // Without arguments or nav info, typeId stays 0, and that 0 is sent with every request
            // and used to filter responses.
            if (navInfo != null) {
                typeId = navInfo.id;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_musicstore, container, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading dialog appears only if the tab is already visible at this point. When
        // checkNetToast returns false, nothing is requested until a later visibility change, pull
        // or retry.
        if (!isRequested && checkNetToast()) {
            isRequested = true;
            requestMusicInfoList(true, isVisibleToUser);
        }
        isViewReady = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        refreshPlayableState();
        // Each time the tab becomes visible after the view is ready, page 1 is reloaded without a
        // dialog and replaces whatever was shown.
        if (isVisibleToUser && isViewReady && checkNetToast()) {
            isRequested = true;
            requestMusicInfoList(true, false);
        }
    }

    protected void initView() {
        pullRefreshListView = mView.findViewById(R.id.musicstoreList);
        // The adapter is created here, so the handlers that use musicAdapter assume the view
        // already exists.
        musicAdapter = new MusicStoreAdapter(getActivity(), pullRefreshListView);
        musicAdapter.setTypeId(typeId);
        pullRefreshListView.setAdapter(musicAdapter);
        ((ListView) pullRefreshListView.getRefreshableView()).setSelector(R.drawable.transparent);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1. Pull-up is left empty because paging goes
                // through the status helper's load-more callback.
                requestMusicInfoList(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        //状态Layout
        statusHelper = new StatusLayoutHelper((StatusLayout) mView.findViewById(R.id.statustype_container));
        statusHelper.setLoadMoreListener(new StatusLayoutHelper.StatusCallback() {
            // Load-more, which also serves as retry, fetches mPageNo without resetting it.
            @Override
            public void onLoadMore() {
                //重试
                requestMusicInfoList(false, false);
            }

            @Override
            public boolean shouldLoadMore() {
                // On the last page it declines the load but still calls onLoadComplete after 500
                // ms, so the helper leaves its loading state.
                if (isLastPage) {
                    //最后一页时，延迟切回内容页
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });

        statusHelper.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The status helper itself is installed as the list's scroll listener, which is how
        // scrolling reaches its load-more logic; the listener handed to it above does nothing.
        pullRefreshListView.setOnScrollListener(statusHelper);
    }

    /**
     * 停止播放
     */
    private void stopPlayingMusic() {
        // There is nothing to stop before the adapter exists or has data.
        if (musicAdapter == null || musicAdapter.getDataList() == null) {
            return;
        }
        List<MusicStoreInfoData> musicStoreInfoData = musicAdapter.getDataList();
        for (int i = 0; i < musicStoreInfoData.size(); i++) {
            MusicStoreInfoData musicInfo = musicStoreInfoData.get(i);
            //发送通知
            if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.get(MusicCoreService.class).cacheMusicInfo(musicInfo);
                // Computed after the reset, so isPlay is false here and playMusic is always called
                // with false.
                boolean isPlay = musicInfo.playState == IMusicStoreClient.PlayState.PLAY;
                // A finished download is addressed by its local path; anything else is addressed
                // by its URL.
                if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    ServiceLocator.get(MusicCoreService.class).playMusic(musicInfo.musicPath, isPlay);
                } else {
                    ServiceLocator.get(MusicCoreService.class).playMusic(musicInfo.musicUrl, isPlay);
                }
                // One MusicPlaybackEvent with refresh true is posted per stopped item. This is the
                // event type onRefreshMusicState handles by resetting every item to NORMAL.
                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(true));
            }
        }
    }

    /**
     * 分页请求音乐列表
     */
    protected void requestMusicInfoList(boolean isRefresh, boolean isShowDialog) {
        // Playback stops even when the network check then fails and nothing is requested.
        stopPlayingMusic();
        if (checkNetToast()) {
            this.isRefresh = isRefresh;
            // A refresh starts over by clearing the page number to 1 and clearing the last-page
            // flag; load-more keeps both.
            if (this.isRefresh) {
                isLastPage = false;
                mPageNo = 1;
            }
            if (isShowDialog) {
                showLoading(true);
            }
            // The answer arrives later as MusicStoreInfoEvent or MusicListErrorEvent. A second
            // request before then overwrites isRefresh, and the first response is then applied
            // with the newer flag.
            ServiceLocator.get(MusicCoreService.class).requestMusicList(typeId, mPageNo, pageSize);
        } else {
            MLog.error("MusicStoreFragment", "zhangge-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    /**
     * 音乐列表请求返回时回调
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicStoreInfoDataReceived(MusicStoreInfoEvent event) {
        List<MusicStoreInfoData> musicStoreInfoData = event.getMusicList();
        int typeId = event.getTypeId();
        int totalPage = event.getTotalPage();
        int total = event.getTotal();
        int currentPage = event.getCurrentPage();

        // Events for another type id are dropped before any UI change, so tabs with different
        // types ignore each other's responses.
        if (this.typeId != typeId) {
            return;
        }

        hideLoading();

        MLog.info("MusicStoreFragment", "zhangge-musicstore onRequestMusicStoreInfoData  typeId=%d, totalPage=%d,total=%d, currentPage=%d , mPageNo = %d", typeId, totalPage, total, currentPage, mPageNo);
        // Compares totalPage with the page just requested, not with the reported currentPage. With
        // totalPage 3, responses arrive while mPageNo is 1, 2 and 3; the first two advance it to 2
        // and 3, and the third sets isLastPage.
        if (totalPage == mPageNo) {
            isLastPage = true;
        } else {
            mPageNo++;
        }
        musicAdapter.updateData(isRefresh, musicStoreInfoData);


        // The empty state shows whenever the merged list is empty, including after a refresh that
        // returned nothing.
        if (musicAdapter.getCount() == 0) {
            showNoData(R.drawable.none_list, getString(R.string.no_list_data));
        }
        // Both indicators are ended because the request may have come from pull-down or from
        // load-more.
        pullRefreshListView.onRefreshComplete();

        statusHelper.onLoadComplete();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicListError(MusicListErrorEvent event) {
        event.getErrorMessage();
        // Failure leaves mPageNo and isLastPage unchanged, so a load-more retry asks for the same
        // page again. The empty state appears only when nothing was loaded before.
        hideLoading();

        if (musicAdapter.getCount() == 0) {
            showNoData(R.drawable.none_list, getString(R.string.no_list_data));
        }
        pullRefreshListView.onRefreshComplete();
        statusHelper.onLoadComplete();
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads page 1 and shows the loading dialog.
                requestMusicInfoList(true, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        if (musicAdapter != null) {
            musicAdapter.onDestroy();
        }
        super.onDestroy();
    }


    @BusEvent(sync = true, busName = "plugin_entshenqu", busType = 1)
    public void onMusicDownloadStateChanged(MusicDataUpdateEvent event) {
        MusicStoreInfoData musicInfoData = event.getMusicInfo();
        if (musicInfoData == null) {
            return;
        }
        // Progress updates for items with a musicFunction are dropped while they are downloading,
        // so only their other states reach the list.
        if (!BlankUtil.isBlank(musicInfoData.musicFunction) && musicInfoData.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            return;
        }
        if (musicInfoData.state == IMusicStoreClient.DownLoadState.ERROR) {
            showToast(getString(R.string.music_download_error));
        }
        List<MusicStoreInfoData> list = musicAdapter.getDataList();
        for (int i = 0; i < list.size(); i++) {
            MusicStoreInfoData musicStoreInfoData = list.get(i);
            // Only the first item with the matching id is updated, and that list entry is changed
            // in place rather than replaced.
            if (musicInfoData.id == musicStoreInfoData.id) {
                //更新下载进度
                musicStoreInfoData.musicPath = musicInfoData.musicPath;
                musicStoreInfoData.musicProgress = musicInfoData.musicProgress;

                // Items with a musicFunction keep their own playState; only the download fields
                // are copied to them.
                if (BlankUtil.isBlank(musicInfoData.musicFunction)) {
                    musicStoreInfoData.playState = musicInfoData.playState;
                }
                musicStoreInfoData.state = musicInfoData.state;
                refreshItemView(i, musicStoreInfoData);
                break;
            }
        }
    }

    @BusEvent(sync = true, busName = "plugin_entshenqu", busType = 1)
    public void onMusicPlayStateReset(MusicPlayStateEvent event) {
        long id = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info("MusicStoreFragment", "resetMusicState... musicId[" + id + "], playState[" + playState + "]");
        List<MusicStoreInfoData> musicStoreInfoData = musicAdapter.getDataList();
        for (int i = 0; i < musicStoreInfoData.size(); i++) {
            MusicStoreInfoData musicInfo = musicStoreInfoData.get(i);
            // A music id of 0 targets whichever items are playing; any other id targets the items
            // with that id.
            if (id == 0) {
                if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                    musicInfo.playState = playState;
                }
            } else {
                if (musicInfo.id == id) {
                    musicInfo.playState = playState;
                }
            }
            // Every item, changed or not, is cached, refreshed in the service and redrawn if
            // visible.
            ServiceLocator.get(MusicCoreService.class).cacheMusicInfo(musicInfo);
            ServiceLocator.get(MusicCoreService.class).refreshMusicInfo(musicInfo);
            refreshItemView(i, musicInfo);
        }
    }

    private void refreshItemView(int i, MusicStoreInfoData musicInfo) {
        int firstVisIndex = ((ListView) pullRefreshListView.getRefreshableView()).getFirstVisiblePosition();
        int lastVisIndex = ((ListView) pullRefreshListView.getRefreshableView()).getLastVisiblePosition();
        // List position 0 is treated as a row ahead of the data, so data index i sits at list
        // position i + 1. With first visible 3 and last visible 8, index 4 is position 5 and is
        // drawn by child 4 - 3 + 1 = 2; rows off screen are skipped.
        if (i + 1 >= firstVisIndex && i + 1 <= lastVisIndex) {
            View view = ((ListView) pullRefreshListView.getRefreshableView()).getChildAt(i - firstVisIndex + 1);
            musicAdapter.updateItemView(view, musicInfo);
        }
    }

    @BusEvent(sync = true, busName = "plugin_entshenqu", busType = 1)
    public void onRefreshMusicState(MusicPlaybackEvent event) {
        boolean isRefresh = event.isRefresh();
        MLog.info("MusicStoreFragment", "zhangge-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (musicAdapter != null) {
            // With refresh true, every item is reset to NORMAL and pushed to the service one by
            // one; otherwise the service gets the whole list. Either way all rows are redrawn.
            if (isRefresh) {
                for (MusicStoreInfoData musicInfo : musicAdapter.getDataList()) {
                    musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.get(MusicCoreService.class).updateMusicInfo(musicInfo);
                }
            } else {
                ServiceLocator.get(MusicCoreService.class).updateMusicInfoList(musicAdapter.getDataList());
            }
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and stop change the activity's resumed state, so canPlayMusic is recomputed for
        // every item.
        refreshPlayableState();
    }

    @Override
    public void onStop() {
        super.onStop();
        refreshPlayableState();
    }

    /**
     * 为每个音乐对象设置，是否可播放音乐的状态。
     */
    private void refreshPlayableState() {
        if (getContext() == null) {
            return;
        }
        // Items may play only when this tab is visible and the activity is resumed. The context
        // must be a BaseActivity for the cast to succeed.
        boolean canPlay = isVisibleToUser && ((BaseActivity) getContext()).isActivityResumed();
        setMusicCanPlay(canPlay);
    }

    private void setMusicCanPlay(boolean canPlay) {
        List<MusicStoreInfoData> list = musicAdapter.getDataList();
        if (BlankUtil.isBlank(list)) {
            return;
        }
        MLog.info("MusicStoreFragment", "setMusicStoreCanPlay : " + canPlay);
        for (MusicStoreInfoData data : list) {
            data.canPlayMusic = canPlay;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here stops event delivery once the view is gone, since the handlers touch the
        // list views.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // One binder is reused across view recreations and is bound again for each new view.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
