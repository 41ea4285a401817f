/*
 * Shows the signed-in user's favorite music in a pull-to-refresh list, fetched 20 items per page.
 * Requests go out through MusicCoreService, and results come back asynchronously as bus events.
 * Those events update the adapter, the paging fields and the empty or login-prompt overlays. Other
 * bus events patch the download progress and play state of single rows in place, redrawing only
 * rows on screen. Event binding lasts from onViewCreated to onDestroyView, and playback is allowed
 * only while the page is visible and its activity is resumed.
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

import com.duowan.baseapi.user.UserEvent;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.baseui.widget.StatusLayoutHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicDataUpdateEvent;
import com.duowan.minivideo.main.events.MusicInfoListErrorEvent;
import com.duowan.minivideo.main.events.MusicInfoListLoadedEvent;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.events.MusicPlaybackEvent;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

/**
 * @description: 我的收藏
 */

public class MusicStoreFavoriteFragment extends BaseLinkFragment implements IMusicStoreClient.MusicStoreMarker, MusicStorePageHost {

    /**
     * Taken from the navigation info's id; in the shown code it is only written to a log line.
     */
    private int typeId;
    private PullToRefreshListView refreshListView;
    private StatusLayoutHelper statusHelper;
    /**
     * Remembers the kind of the last request, because the loaded-event handler runs later and must
     * pass it to the adapter.
     */
    private boolean isRefresh;
    private MusicStoreAdapter musicAdapter;
    /**
     * Set when a response's totalPage equals mPageNo; it blocks load-more until the next refresh
     * resets it.
     */
    private boolean isLastPage;
    private View noDataView;
    private View unloginView;
    /**
     * Set before the first load so that onActivityCreated does not start it again.
     */
    private boolean hasLoaded;
    private boolean isActivityCreated;
    /**
     * Combined with the activity's resumed state in updateMusicPlayState to decide whether rows
     * may play music.
     */
    private boolean isUserVisible;
    private MusicStoreNavInfo navInfo;

    private EventBinder eventBinder;
    private final int pageSize = 20;
    /**
     * The next page to request, starting at 1. For totalPage 3: page 1 loads and this becomes 2,
     * page 2 makes it 3, and page 3 sets isLastPage instead.
     */
    private int mPageNo = 1;
    private View mView;

    public static MusicStoreFavoriteFragment newInstance() {
        return new MusicStoreFavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance passes no arguments, so navInfo stays null and typeId 0 unless a caller sets
        // a bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_musicstore, container, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load needs a login and a network. It shows the spinner only if the page is
        // already visible, and it also runs the one-time batch favorite upload.
        if (!hasLoaded && AccountHelper.isLogin() && isNetworkAvailable()) {
            hasLoaded = true;
            requestMusicInfoList(true, isUserVisible);
            requestBatchAddToFavorite();
        }
        // The flag is set only here, so visibility changes that come before the activity exists
        // never start a request.
        isActivityCreated = true;
        if (!AccountHelper.isLogin()) {
            showUnloginView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        updateMusicPlayState();
        // Each time the page becomes visible after creation, the first page is refetched without
        // the loading spinner.
        if (isVisibleToUser && isActivityCreated && AccountHelper.isLogin() && isNetworkAvailable()) {
            hasLoaded = true;
            requestMusicInfoList(true, false);
        }
    }

    protected void initView() {
        refreshListView = mView.findViewById(R.id.musicstoreList);
        musicAdapter = new MusicStoreAdapter(getActivity(), refreshListView);
        refreshListView.setAdapter(musicAdapter);
        refreshListView.getRefreshableView().setSelector(R.drawable.transparent);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMusicInfoList(true, false);
            }

            // Pulling up does nothing; further pages are loaded through statusHelper's load-more
            // callback.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        statusHelper = new StatusLayoutHelper((StatusLayout) mView.findViewById(R.id.statustype_container));
        statusHelper.setLoadMoreListener(new StatusLayoutHelper.StatusCallback() {
            @Override
            public void onLoadMore() {
                requestMusicInfoList(false, false);
            }

            @Override
            public boolean shouldLoadMore() {
                // On the last page, load-more is refused and the footer is closed after a 500 ms
                // delay on the fragment handler.
                if (isLastPage) {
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // statusHelper is the list's scroll listener, which lets it notice the end of the list and
        // ask shouldLoadMore.
        refreshListView.setOnScrollListener(statusHelper);
    }


    /**
     * With no network this only logs, and with no login it does nothing. A refresh resets paging
     * to page 1, and the result arrives later in onMusicInfoListLoaded or onMusicInfoListError.
     */
    protected void requestMusicInfoList(boolean isRefresh, boolean showLoading) {
        if (isNetworkAvailable()) {
            if (AccountHelper.isLogin()) {
                this.isRefresh = isRefresh;
                if (isRefresh) {
                    isLastPage = false;
                    mPageNo = 1;
                }
                if (showLoading) {
                    showLoading(true);
                }
                //发起网络请求
                ServiceLocator.get(MusicCoreService.class).requestFavoriteList(mPageNo, pageSize);
            }
        } else {
            MLog.error("MusicStoreFragment", "alex-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    /**
     * One-time upload: it sends the favorites the service holds locally through
     * batchAddToFavorite, then stores the current time. Because a stored value above zero returns
     * early, the upload never repeats.
     */
    protected void requestBatchAddToFavorite() {
        MLog.debug("MusicStoreFragment", "requestBatchAddToFavorite");
        if (!AccountHelper.isLogin()) {
            return;
        }
        // The default of 0 means the upload has never run.
        Long lastAddTime = Long.valueOf(CommonPref.instance().getLong("key_batch_add_to_favorite", 0l));
        if (lastAddTime > 0) {
            return;
        }
        List<MusicStoreInfoData> favoriteList = ServiceLocator.get(MusicCoreService.class).getFavoriteList();
        ServiceLocator.get(MusicCoreService.class).batchAddToFavorite(favoriteList);
        CommonPref.instance().putLong("key_batch_add_to_favorite", System.currentTimeMillis());
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicInfoListLoaded(MusicInfoListLoadedEvent event) {
        List<MusicStoreInfoData> list = event.getMusicList();
        int totalPage = event.getTotalPage();
        int total = event.getTotal();
        int currentPage = event.getCurrentPage();
        hideLoading();
        MLog.info("MusicStoreFragment", "alex-musicstore onRequestMusicStoreInfoData totalPage=%d,total=%d,currentPage=%d,mPageNo = %d", totalPage, total, currentPage, mPageNo);
        // For example, totalPage 2 with mPageNo 2 marks the end, while totalPage 2 with mPageNo 1
        // moves mPageNo to 2.
        if (totalPage == mPageNo) {
            isLastPage = true;
        } else {
            mPageNo++;
        }
        // Passes the isRefresh recorded at request time, so the adapter can tell a first page from
        // a following one.
        musicAdapter.updateData(isRefresh, list);
        // The empty overlay depends on the adapter's total count, not on this page's size.
        if (musicAdapter.getCount() == 0) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
        // Both completion calls are made because either a pull-down or a load-more may have
        // started the request.
        refreshListView.onRefreshComplete();
        statusHelper.onLoadComplete();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicInfoListError(MusicInfoListErrorEvent event) {
        event.getCode();
        hideLoading();
        if (musicAdapter.getCount() == 0) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
        refreshListView.onRefreshComplete();
        statusHelper.onLoadComplete();
    }

    private void onRetryClick(View v) {
        // A retry always restarts from page 1 with the loading spinner.
        requestMusicInfoList(true, true);
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return this::onRetryClick;
    }

    @BusEvent
    public void onUserStateChanged(UserEvent event) {
        if (unloginView != null && unloginView.isAttachedToWindow()) {
            hideUnloginView();
            //批量收藏
            requestBatchAddToFavorite();
            hasLoaded = true;
            requestMusicInfoList(true, true);
        }
    }

    @Override
    public void showNoDataView() {
        ViewGroup viewGroup = getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (viewGroup != null) {
            if (noDataView == null) {
                noDataView = getLayoutInflater().inflate(R.layout.music_none_data, null);
            }
            if (viewGroup.indexOfChild(noDataView) == -1) {
                viewGroup.addView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void hideNoDataView() {
        ViewGroup viewGroup = getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (viewGroup != null) {
            if (noDataView != null) {
                viewGroup.removeView(noDataView);
            }
        }
    }

    /**
     * Uses the same lazy, add-once pattern as showNoDataView. The button's click handler is set
     * again on each call.
     */
    public void showUnloginView() {
        ViewGroup viewGroup = getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (viewGroup != null) {
            if (unloginView == null) {
                unloginView = getLayoutInflater().inflate(R.layout.music_unlogin, null);
            }
            if (viewGroup.indexOfChild(unloginView) == -1) {
                viewGroup.addView(unloginView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            unloginView.findViewById(R.id.login_button).setOnClickListener(this::onLoginClick);
        }
    }

    private void onLoginClick(View view) {
        AccountHelper.startLogin(this, 0);
    }

    public void hideUnloginView() {
        ViewGroup viewGroup = getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (viewGroup != null) {
            if (unloginView != null) {
                viewGroup.removeView(unloginView);
            }
        }
    }


    @Override
    public void onDestroy() {
        // The adapter is released before the base class tears the fragment down.
        if (musicAdapter != null) {
            musicAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicInfoChanged(MusicDataUpdateEvent event) {
        MusicStoreInfoData musicInfoData = event.getMusicInfo();
        if (musicInfoData == null) {
            return;
        }
        //skip function music that is still downloading
        if (!BlankUtil.isBlank(musicInfoData.musicFunction) && musicInfoData.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            return;
        }

        // A failed download shows a toast even if no row matches.
        if (musicInfoData.state == IMusicStoreClient.DownLoadState.ERROR) {
            showToast("音乐下载失败，请检查网络设置");
        }
        List<MusicStoreInfoData> allListData = musicAdapter.getDataList();
        MusicStoreInfoData oldInfo;
        for (int i = 0; i < allListData.size(); i++) {
            oldInfo = allListData.get(i);
            if (musicInfoData.id == oldInfo.id) {
                oldInfo.musicPath = musicInfoData.musicPath;
                oldInfo.musicProgress = musicInfoData.musicProgress;
                if (BlankUtil.isBlank(musicInfoData.musicFunction)) {
                    oldInfo.playState = musicInfoData.playState;
                }
                oldInfo.state = musicInfoData.state;
                updateItemView(i, oldInfo);
                break;
            }
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void resetMusicState(MusicPlayStateEvent event) {
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info("MusicStoreFragment", "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        List<MusicStoreInfoData> allListData = musicAdapter.getDataList();
        MusicStoreInfoData musicInfo = null;
        for (int i = 0; i < allListData.size(); i++) {
            musicInfo = allListData.get(i);
            if (musicId == 0) {
                if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                    musicInfo.playState = playState;
                }
            } else if (musicInfo.id == musicId) {
                musicInfo.playState = playState;
            }
            //save state
            ServiceLocator.get(MusicCoreService.class).cacheMusicInfo(musicInfo);
            ServiceLocator.get(MusicCoreService.class).refreshMusicInfo(musicInfo);
            updateItemView(i, musicInfo);
        }
    }

    /**
     * The pull-to-refresh list has a header row, so data index n sits at list position n + 1.
     */
    private void updateItemView(int position, MusicStoreInfoData oldInfo) {
        int firstVisibleIndex = refreshListView.getRefreshableView().getFirstVisiblePosition();
        int lastVisibleIndex = refreshListView.getRefreshableView().getLastVisiblePosition();
        // Example: data index 4 with first visible position 3 is on screen if position 5 lies
        // within the visible range, and its view is child 4 - 3 + 1 = 2. Rows off screen pick up
        // the new data when the adapter next binds them.
        if (position + 1 < firstVisibleIndex || position + 1 > lastVisibleIndex) {
            //如果要更新的Item已经移出可显示区域元素列表，则缓存数据，等下次加载的时候再显示出来就OK了(事实上ListView的Item View缓存机制已经帮我们做了这些事,嘿嘿～)
            return;
        }
        View convertView = refreshListView.getRefreshableView().getChildAt(position - firstVisibleIndex + 1);
        musicAdapter.updateItemView(convertView, oldInfo);
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void refreshMusicInfoState(MusicPlaybackEvent event) {
        boolean isRefresh = event.isRefresh();
        MLog.info("MusicStoreFragment", "alex-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (musicAdapter != null) {
            if (isRefresh) {
                for (MusicStoreInfoData item : musicAdapter.getDataList()) {
                    item.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.get(MusicCoreService.class).updateMusicInfo(item);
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
        updateMusicPlayState();
    }

    @Override
    public void onStop() {
        super.onStop();
        updateMusicPlayState();
    }

    private void updateMusicPlayState() {
        // There is no context before attach or after detach. The cast assumes the host activity is
        // a BaseActivity.
        if (getContext() == null) return;
        setCanPlayMusic(isUserVisible && ((BaseActivity) getContext()).isActivityResumed());
    }

    /**
     * 当前Fragment可见并且在前台的时候允许播放音乐,否则禁止播放.
     */
    private void setCanPlayMusic(boolean canPlay) {
        List<MusicStoreInfoData> allListData = musicAdapter.getDataList();
        // With no rows loaded there is nothing to update.
        if (BlankUtil.isBlank(allListData)) return;
        MLog.info("MusicStoreFragment", "setMusicStoreCanPlay : " + canPlay);
        for (MusicStoreInfoData item : allListData) {
            item.canPlayMusic = canPlay;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding here stops bus events from reaching the fragment once its views are gone.
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and bound again each time the view is recreated, matching the
        // unbind in onDestroyView.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
