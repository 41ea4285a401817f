/*
 * Shows a paged, pull-to-refresh list of music store entries for one navigation type, with a
 * header row of navigation categories. Requests go out through IMusicStoreCore, and the results
 * come back as bus messages to the @MessageBinding methods. Those methods drop replies whose type
 * does not equal typeId, end the refresh and load-more indicators, advance cursor and fill the
 * adapter. The isRefresh flag, set by refreshData or loadMore, picks the mode passed to
 * adapter.setMusicList and whether the result is cached. Download, playback, collection and login
 * messages patch item fields in the adapter's list, then rebind visible rows or redraw the whole
 * list.
 */
package com.bi.musicstore.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.baseapi.user.UserUpdateMessage;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.basesdk.login.LoginHelper;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.IndexedTextMessage;
import com.bi.musicstore.music.event.InfoListPageMessage;
import com.bi.musicstore.music.event.NavInfoListMessage;
import com.bi.musicstore.music.event.NavInfoMessage;
import com.bi.musicstore.music.event.PlayStateMessage;
import com.dralavo.arch.ComponentRegistry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class MusicFeaturedFragment extends BaseFragment {

    private View statusContainer;
    private TextView statusText;
    private ImageView statusImage;
    private ImageView statusNoVideo;
    private RecyclerView recyclerView;
    private MusicFeaturedAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MyMusicNavExpandHeader navHeader;
    /**
     * Paging position; null asks for the first page, and each successful page reply replaces it
     * with the event timestamp that loadMore sends next.
     */
    private Long cursor;
    private MusicStoreNavInfo navInfo;
    /**
     * Copied from navInfo.id in onCreate and stays 0 if no navigation info was passed; replies
     * carrying any other type are ignored.
     */
    private int typeId;
    /**
     * Time of the last accepted pull-to-refresh; starting at 0 means the first pull always passes
     * the 3-second check.
     */
    private long lastRefreshTime = 0;
    private static String TAG = "MusicFeaturedFragment";
    private boolean hasInitialized = false;
    /**
     * True while the outstanding request came from refreshData, false after loadMore; read when
     * the page reply arrives.
     */
    private boolean isRefresh = false;
    private MusicCollectionViewModel viewModel = null;

    public static MusicFeaturedFragment newInstance(MusicStoreNavInfo navInfo) {
        MusicFeaturedFragment fragment = new MusicFeaturedFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putParcelable("key_nav_info", navInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            navInfo = arguments.getParcelable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
        }
        // The view model is obtained before any views exist; the collect action in initViews uses
        // it.
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        statusNoVideo = view.findViewById(R.id.status_novideo);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // With no item animator, notifyDataSetChanged and direct rebinding redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter stays null if onViewCreated never ran.
        if (adapter != null) {
            adapter.release();
        }
    }


    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    private void initViews(){
        MusicFixLinearLayoutManager layout = new MusicFixLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);
        adapter = new MusicFeaturedAdapter(getContext());

        navHeader = new MyMusicNavExpandHeader(getActivity());
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        navHeader.setLayoutParams(params);
        navHeader.setVisibility(View.VISIBLE);

        adapter.setHeaderAndEmpty(true);
        // The header occupies the first adapter positions, which is why updateItem shifts list
        // indexes by getHeaderLayoutCount.
        adapter.addHeaderView(navHeader);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setAdapter(adapter);

        // Header clicks are posted on the bus as NavInfoMessage; a null selection posts nothing.
        navHeader.setMusicNavClickListener(navInfo -> {
            postNavSelected(navInfo);
        });
        statusImage.setOnClickListener(this::onRetryClick);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Example: an accepted pull at 10000 ms followed by one at 12000 ms gives 2000 <
                // 3000, so the indicator closes and nothing is requested; lastRefreshTime stays
                // 10000, so a pull at 13500 ms (3500 apart) goes through.
                if (System.currentTimeMillis() - lastRefreshTime < 3 * 1000) {
                    KLog.info("MsgCenterFragment","避免重复刷新。。。");
                    refreshLayout.finishRefresh();
                } else {
                    lastRefreshTime = System.currentTimeMillis();
                    refreshData();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        adapter.setActionsListener(new MusicFeaturedAdapter.OnItemActionsListener() {

            @Override
            public void onCollected(final MusicStoreInfoData musicStoreInfoData) {
                // Checks run in order: network, then a 500 ms repeat-click guard, then login. The
                // request flips the item's current collected state; users who are not logged in
                // get the login dialog instead.
                if (!checkNetwork()) {
                    return;
                }
                // 防止连续点击问题
                if (CommonUtils.isFastClick(500L)) {
                    return;
                }
                if (LoginHelper.isLogin()) {
                    viewModel.collectMusic(musicStoreInfoData.id, !musicStoreInfoData.isCollected());
                } else {
                    LoginHelper.showLoginDialog(getActivity(), 6);
                }
            }

        });

        // With cached data the cached header and list are shown at once and fresh data is
        // requested directly, skipping the pull throttle; otherwise autoRefresh starts the refresh
        // indicator and the refresh listener requests the data.
        if (ComponentRegistry.getComponent(IMusicStoreCore.class).hasCacheReqData()) {
            // 本地数据
            navHeader.setData(ComponentRegistry.getComponent(IMusicStoreCore.class).getCacheNavReqData());
            adapter.setMusicList(true, ComponentRegistry.getComponent(IMusicStoreCore.class).getCacheHomeMusicReqData());
            // 服务器数据
            refreshData();
        } else {
            refreshLayout.autoRefresh();
        }
    }

    private static void postNavSelected(MusicStoreNavInfo navInfo) {
        if(navInfo != null){
            EventBus2.SlyBus.postMessage(new NavInfoMessage(navInfo));
        }
    }

    private void onRetryClick(View view) {
        refreshData();
    }

    /**
     * Clearing cursor and setting isRefresh before the request makes the reply be treated as a
     * first page; navigation data is requested again as well.
     */
    private void refreshData() {
        isRefresh = true;
        cursor = null;
        ComponentRegistry.getComponent(IMusicStoreCore.class).requestNavDataNew();
        ComponentRegistry.getComponent(IMusicStoreCore.class).requestMusicInfoDataNew(typeId,cursor, LoginHelper.getWebToken());
    }

    private void loadMore() {
        isRefresh = false;
        // Sends the cursor from the last page reply; isRefresh false makes the reply go to
        // setMusicList in non-refresh mode and skips caching.
        ComponentRegistry.getComponent(IMusicStoreCore.class).requestMusicInfoDataNew(typeId,cursor, LoginHelper.getWebToken());
    }

    @MessageBinding
    public void onRequestMusicStoreNavInfo(final NavInfoListMessage event) {
        List<MusicStoreNavInfo> navInfo = event.getNavInfos();
        MLog.info(TAG, "dev-musicstore onRequestMusicStoreNavInfo navInfo size() = %d ", navInfo == null ? 0 : navInfo.size());
        // A null or empty reply leaves the current header data unchanged.
        if (navInfo != null && navInfo.size() > 0) {
            navHeader.setData(navInfo);
        }
    }

    @MessageBinding
    public void onRequestMusicStoreInfoData(final InfoListPageMessage event) {


        List<MusicStoreInfoData> listData = event.getItems();
        // The page field carries the type id; every fragment instance gets every reply, so each
        // keeps only its own type.
        int typeId = event.getPage();
        // 过滤数据源
        if (this.typeId != typeId) {
            return;
        }
        MLog.info(TAG, "dev-musicstore onRequestMusicStoreInfoData  = %d ", listData.size());
        hideStatus();
        refreshLayout.finishRefresh();
        // enabled true ends load-more with no further pages; otherwise load-more is re-enabled for
        // the next page.
        if (event.enabled) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore(true);
        }
        cursor = event.getTimestamp();
        adapter.setMusicList(isRefresh, listData);
        // Emptiness is checked on the adapter's full list after the update, so an empty later page
        // does not show the empty state while earlier items remain.
        if (adapter.getMusicList().isEmpty()) {
            showEmpty();
        }
        if (isRefresh) {
            // Only refresh results are saved to the cache that initViews reads on the next start.
            ComponentRegistry.getComponent(IMusicStoreCore.class).savaCacheMusicAndNavReqData();
        }
    }

    @MessageBinding
    public void onMusicStoreInfoDataError(final IndexedTextMessage event) {


        // The count field carries the type id of the failed request and is filtered like page
        // replies.
        int count = event.getCount();
        // 过滤不同的type的操作
        if (this.typeId != count) {
            return;
        }
        refreshLayout.finishRefresh();
        // With nothing shown yet, the failure screen with the retry image appears and load-more
        // stops; with items already listed, only the load-more indicator ends and the list stays.
        if (adapter == null || FP.empty(adapter.getMusicList())) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showLoadFailed();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 下载状态变化时刷新对应条目
     */
    @MessageBinding
    public void refreshMusicDownloadState(final MusicStoreInfoMessage event) {
        MusicStoreInfoData musicItem = event.getMusicInfo();
        // Updates are applied unless the item is mid-download and has a musicFunction; an ERROR
        // state also shows a toast.
        if (musicItem != null && (BlankUtil.isBlank(musicItem.musicFunction) || musicItem.state != IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            if (musicItem.state == IMusicStoreClient.DownLoadState.ERROR) {
                showToast(getString(R.string.music_download_error));
            }
            List<MusicStoreInfoData> musicList = adapter.getMusicList();
            for (int i = 0; i < musicList.size(); i++) {
                MusicStoreInfoData data = musicList.get(i);
                // Only the first list item with the same id is updated; playState is copied only
                // when the item has no musicFunction.
                if (musicItem.id == data.id) {
                    data.musicPath = musicItem.musicPath;
                    data.musicProgress = musicItem.musicProgress;
                    if (BlankUtil.isBlank(musicItem.musicFunction)) {
                        data.playState = musicItem.playState;
                    }
                    data.state = musicItem.state;
                    updateItem(i, data);
                    break;
                }
            }
        }
    }

    @MessageBinding
    public void resetMusicPlayState(final PlayStateMessage event) {
        long id = event.getUid();
        IMusicStoreClient.PlayState state = event.getPlayState();
        MLog.info(TAG, "resetMusicState... musicId[" + id + "], playState[" + state+"]");
        if (adapter != null) {
            List<MusicStoreInfoData> musicList = adapter.getMusicList();
            if (!FP.empty(musicList)) {
                for (int i = 0; i < musicList.size(); i++) {
                    MusicStoreInfoData data = musicList.get(i);
                    // An id of 0 means every item: each item whose state differs is set and
                    // cached, and the whole list is redrawn after the loop. Any other id updates,
                    // caches and rebinds only the first matching item.
                    if(id == 0) {
                        if(data.playState != state) {
                            data.playState = state;
                            ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
                        }
                    } else {
                        if (data.id == id) {
                            data.playState = state;
                            ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
                            updateItem(i, data);
                            break;
                        }
                    }
                }
                if(id == 0){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 刷新可见Item的状态
     */
    private void updateItem(int index, MusicStoreInfoData musicData) {
        // Only rows with an index between the two positions read from the layout manager are
        // rebound directly. index counts list items, so the header rows come first.
        index += adapter.getHeaderLayoutCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: with one header row, list index 2 becomes position 3; if positions 0 to 5 are
        // visible, the row at 3 is rebound through refreshItemState, otherwise nothing happens
        // here.
        if (index >= firstVisible && index <= lastVisible) {
            View childAt = layoutManager.findViewByPosition(index);
            adapter.refreshItemState(childAt, musicData);
        }
    }

    /**
     * 刷新MusicStoreAdapter中Model的播放状态
     */
    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(final FlagMessage event) {
        boolean isRefressh = event.isEnabled();
        MLog.info(TAG, "dev-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefressh, typeId);
        if (adapter != null) {
            // true resets every item to NORMAL and caches each; false lets the core update the
            // states of the whole list. Both branches end with a full redraw.
            if (isRefressh) {
                for (MusicStoreInfoData data : adapter.getMusicList()) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoState(data);
                }
            } else {
                ComponentRegistry.getComponent(IMusicStoreCore.class).updateMusicInfoState(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    // 收藏事件
    @MessageBinding
    public void onMusicCollectionEvent(final MusicCollectEvent event) {
        // The adapter matches the item by music id and sets its collected state.
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }

    // 登录回调
    @MessageBinding
    public void onLoginSuccess(final UserRefreshMessage event) {
        if (isAdded() == false) {
            return;
        }
        hideStatus();
        // autoRefresh goes through the refresh listener, so a login message within 3 seconds of
        // the last accepted refresh requests nothing.
        refreshLayout.autoRefresh();
    }

    // 退出登录
    @MessageBinding
    public void onLogout(final UserUpdateMessage event) {
        if (isAdded() == false) {
            return;
        }
        // Unlike login, the status area is left as it is before refreshing.
        refreshLayout.autoRefresh();
    }

    private void hideStatus() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The retry image stays visible, and tapping it calls refreshData.
     */
    private void showLoadFailed() {
        if (isAdded() == false) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_netfail_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    /**
     * The retry image is hidden here, so the empty state offers no tap-to-retry.
     */
    private void showEmpty() {
        if (isAdded() == false) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_null_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }

    }

}
