/*
 * Shows one music category as a paged list with pull-to-refresh and load-more, and keeps each
 * row's play and collect state in step with the music core. Refresh and load-more ask the
 * IMusicStoreCore component for a page; the reply comes back asynchronously as an
 * InfoListPageMessage or IndexedTextMessage and is accepted only when it carries this fragment's
 * typeId. Play-state changes flow through FlagMessage and PlayStateMessage, which this fragment
 * both posts and handles, so a post can loop back into its own handlers. Setup must run in order:
 * onCreate reads the arguments that setupRecyclerView, called from onViewCreated, passes to the
 * adapter.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.baseapi.user.UserUpdateMessage;
import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.basesdk.login.LoginHelper;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.IndexedTextMessage;
import com.bi.musicstore.music.event.InfoListPageMessage;
import com.bi.musicstore.music.event.PlayStateMessage;
import com.dralavo.arch.ComponentRegistry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

 public class MusicStoreTypeFragment extends BaseComponent {

    public static String logTag = "MusicStoreTypeFragment";

    private static final String KEY_TYPE_ID = "key_nav_info";

    private View statusContainer;

    private TextView statusText;

    private ImageView statusImage;

    private ImageView noVideoImage;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private MusicStoreInfoNewAdapter musicAdapter;

    private MusicStoreNavInfo navInfo;

    /**
     * Copied from navInfo.id and left at 0 when no nav info was passed; every page or error reply
     * is matched against it.
     */
    private int typeId;

    /**
     * Null asks for the first page; otherwise it holds the timestamp returned by the last accepted
     * reply and is the cursor for the next load-more.
     */
    private Long nextPageCursor;

    private MusicCollectionViewModel viewModel = null;

    /**
     * Time of the last accepted pull-to-refresh; starting at 0 lets the first pull through the
     * 3000 ms throttle.
     */
    private long lastRefreshTime = 0;

    /**
     * Set by refreshData and cleared by loadMoreData, so the reply handler knows whether the page
     * answers a refresh; it gates checkPlayStates and is passed to updateData.
     */
    private boolean isRefreshing = false;

    private String musicFromPath = "";
    private int recordDuration = 0;


    private ImageView backButton;

    private TextView titleText;

    /**
     * 用来标记是否需要在播放新音乐之前,对music的状态进行置空(即把播放的音乐播放状态置为PlayState.Normal)
     * 只有第一次调用刷新数据的时候,此标记为true
     */
    private boolean pendingPlayStateCheck = false;

    /**
     * The bundle keys written here are the ones onCreate reads back; the path and duration end up
     * in the adapter constructor.
     */
    public static MusicStoreTypeFragment newInstance( MusicStoreNavInfo navInfo,
                                                     String path, int duration) {

        MusicStoreTypeFragment frag = new MusicStoreTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TYPE_ID, navInfo);
        bundle.putString("music_from_path", path);
        bundle.putInt("record_duration", duration);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentRegistry.getComponent(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        int orientation = getActivity().getResources().getConfiguration().orientation;
        Bundle arguments = getArguments();
         if (arguments != null) {
             navInfo = arguments.getParcelable(KEY_TYPE_ID);
             if (navInfo != null){
                 typeId = navInfo.id;
             }
             musicFromPath = getArguments().getString("music_from_path");
             recordDuration = getArguments().getInt("record_duration");
        }
        // Re-armed on every onCreate, so the first refresh reply after creation is checked for
        // stale play states.
        pendingPlayStateCheck = true;
        initViewModel();
    }

    private void initViewModel() {
        // Scoped to this fragment, so the view model lives and dies with it rather than with the
        // activity.
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_normatype, container, false);
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.titlebar_left);
        titleText = view.findViewById(R.id.titlebar_center);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        noVideoImage = view.findViewById(R.id.status_novideo);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against clicks that arrive after the fragment is detached; getContext()
                // is then cast to Activity to trigger back navigation.
                if (isAdded()) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        // A tap on the error image retries by calling refreshData directly, which skips the 3000
        // ms pull throttle and leaves lastRefreshTime unchanged.
        statusImage.setOnClickListener((item) -> onStatusClick(item));
        setupRecyclerView();
    }

    private void onStatusClick(View v) {
        refreshData();
    }

    @Override
    public void onDestroy() {
        // The adapter is released first, and stopPlayingMusic then reads its data list to find any
        // track still in PLAY state.
        super.onDestroy();
        if (musicAdapter != null){
            musicAdapter.release();
        }
        stopPlayingMusic();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        musicAdapter = new MusicStoreInfoNewAdapter(getContext(), musicFromPath, recordDuration);
        recyclerView.setAdapter(musicAdapter);

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Example: a refresh accepted at 10000 ms and a second pull at 12000 ms gives 2000
                // < 3000, so the spinner is closed and no request is sent; a pull at 13500 ms goes
                // through.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    KLog.info("MsgCenterFragment", "避免重复刷新。。。");
                    MusicStoreTypeFragment.this.refreshLayout.finishRefresh();
                    return;
                }

                lastRefreshTime = System.currentTimeMillis();
                refreshData();
            }
        });
        // Must run after the adapter exists; typeId is already set because onCreate runs before
        // onViewCreated.
        musicAdapter.setSourcePosition(typeId);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
        musicAdapter.setOnItemActionsListener(new MusicStoreInfoNewAdapter.OnItemActionsListener() {

            @Override
            public void onCollected(MusicStoreInfoData info) {
                // Checks run in order: network, then a 500 ms double-tap filter, then login; the
                // request flips the item's current collected flag.
                if (!checkNetwork()) {
                    return;
                }
                if (CommonUtils.isFastClick(500l)) {
                    return;
                }
                if (LoginHelper.isLogin()) {
                    viewModel.collectMusic(info.id, !info.isCollected());
                } else {
                    LoginHelper.showLoginDialog(getActivity(), 6);
                }
            }
        });
        if(navInfo != null){
            titleText.setText(navInfo.name);
        }
        // Triggers the refresh listener, which sends the first page request and shows the spinner.
        refreshLayout.autoRefresh();
    }

    private void refreshData() {
        isRefreshing = true;
        nextPageCursor = null;
        // Clearing the cursor first makes this a first-page request; the result arrives later
        // through onRequestMusicStoreInfoData.
        ComponentRegistry.getComponent(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextPageCursor, LoginHelper.getWebToken());
    }

    private void loadMoreData() {
        isRefreshing = false;
        ComponentRegistry.getComponent(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextPageCursor, LoginHelper.getWebToken());
    }

    /**
     * Each item found in PLAY is reset to NORMAL in memory and in the core cache, the core's music
     * is stopped, and FlagMessage(true) is posted; this fragment receives that message too in
     * refreshMuiscInfoState.
     */
    private void stopPlayingMusic() {
        List<MusicStoreInfoData> data = musicAdapter.getDataList();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            MusicStoreInfoData info = data.get(i);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                info.playState = IMusicStoreClient.PlayState.NORMAL;
                ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);
                ComponentRegistry.getComponent(IMusicStoreCore.class).stopMusic();
                EventBus2.SlyBus.post(new FlagMessage(true));
            }
        }
    }

    @MessageBinding
    public void onRequestMusicStoreInfoData(InfoListPageMessage musicStoreInfoPage) {
        List<MusicStoreInfoData> list = musicStoreInfoPage.getItems();
        int count = musicStoreInfoPage.getPage();

        // The page value of the reply carries the category id; replies for other categories, or
        // for other instances of this fragment, are ignored.
        if (typeId != count) {
            return;
        }

        hideStatusView();
        refreshLayout.finishRefresh();

        // enabled marks the last page: load-more is closed with no-more-data; otherwise load-more
        // stays on.
        if (musicStoreInfoPage.enabled) {
            noMoreData = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore();
        }

        nextPageCursor = musicStoreInfoPage.getTimestamp();
        // Play states are only checked on a refresh, and checkPlayStates itself acts only once
        // after onCreate.
        if (isRefreshing){
            checkPlayStates(list);
        }
        musicAdapter.updateData(isRefreshing, list);

        // Tested after updateData, so the empty view appears only when the adapter holds nothing
        // once the reply has been applied.
        if (musicAdapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    /**
     * On the first non-empty refresh, if any item is not NORMAL, posts PlayStateMessage with id 0,
     * which resetMusicPlayState treats as "every playing item", and FlagMessage(false), which
     * makes the core update states for the whole list. An empty list returns before the flag is
     * cleared, so the check waits for the next refresh.
     */
    private void checkPlayStates(List<MusicStoreInfoData> list) {
        if (FP.empty(list) || !pendingPlayStateCheck) {
            return;
        }
        for (MusicStoreInfoData musicInfo : list) {
            if (musicInfo.playState != IMusicStoreClient.PlayState.NORMAL) {
                KLog.warn(logTag, "playstaus is not normal" + musicInfo);
                EventBus2.SlyBus.post(new PlayStateMessage( 0L, IMusicStoreClient.PlayState.NORMAL));
                EventBus2.SlyBus.post(new FlagMessage( false));
                break;
            }
        }
        pendingPlayStateCheck = false;
    }


    @MessageBinding
    public void onMusicStoreInfoDataError( IndexedTextMessage event) {
        // The reply's count carries the category id, and the local variable shadows the field of
        // the same name.
        int typeId = event.getCount();

        if (this.typeId != typeId) {
            return;
        }

        refreshLayout.finishRefresh();
        // With nothing shown, the error view with its retry image replaces the list; with data
        // already shown, only the load-more spinner is closed and the list stays.
        if (musicAdapter == null || FP.empty(musicAdapter.getDataList())) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showLoadError();
        } else {
            this.refreshLayout.finishLoadMore();
        }

    }

    @MessageBinding
    public void resetMusicPlayState( PlayStateMessage musicState) {
        long musicId = musicState.getUid();
        IMusicStoreClient.PlayState playState = musicState.getPlayState();
        MLog.info(logTag, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (musicAdapter == null || FP.empty(musicAdapter.getDataList())) {
            return;
        }
        List<MusicStoreInfoData> dataList = musicAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            // An id of 0 means every item now in PLAY gets the new state; any other id changes
            // only the item with that id. The core updates and refreshItemState still run for
            // every item, changed or not.
            if (musicId == 0) {
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = playState;
                }
            } else {
                if (data.id == musicId) {
                    data.playState = playState;
                }
            }
            ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
            ComponentRegistry.getComponent(IMusicStoreCore.class).updateLocalMusicInfoPlayState(data);
            refreshItemState(i, data);
        }
    }
    /**
     * Only rows on screen are redrawn: the child index is the position minus the first visible
     * position, so position 7 with 5 visible first maps to child 2.
     */
    private void refreshItemState(int position, MusicStoreInfoData data) {
        int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //判断当前position是否在可见item范围内
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View itemView = recyclerView.getChildAt(position - firstVisiblePosition);
            musicAdapter.updateViewHolder(itemView, data);
        }
    }

    @MessageBinding( scheduler = 2)
    public void refreshMuiscInfoState( FlagMessage event) {
        // true resets every item to NORMAL and writes each one to the core cache; false hands the
        // whole list to the core to update. Both branches then rebind all rows.
        boolean isRefresh = event.isEnabled();
        MLog.info(logTag, "devuser-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (musicAdapter != null) {
            if (isRefresh) {
                for (MusicStoreInfoData data : musicAdapter.getDataList()) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoState(data);
                }
            } else {
                ComponentRegistry.getComponent(IMusicStoreCore.class).updateMusicInfoState(musicAdapter.getDataList());
            }
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set to true when a reply reports the last page.
     */
    private boolean noMoreData = false;

    @Override
    public void hideStatusView() {
        statusContainer.setVisibility(View.GONE);
    }

    /**
     * The retry image is made visible here, so a tap on it calls refreshData; the null checks
     * cover calls that arrive before onViewCreated.
     */
    private void showLoadError() {
        if (!isAdded()) {
            return;
        }
        if(statusContainer != null){
            statusContainer.setVisibility(View.VISIBLE);
        }
        if(statusImage != null){
            statusImage.setVisibility(View.VISIBLE);
        }
        if(noVideoImage != null){
            noVideoImage.setImageResource(R.drawable.bg_netfail_music);
            noVideoImage.setVisibility(View.VISIBLE);
        }
        if(statusText != null){
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    /**
     * Unlike the error view, the retry image is hidden, so the empty state offers no tap to
     * reload.
     */
    private void showEmptyView() {
        if (!isAdded()) {
            return;
        }
        if(statusContainer != null){
            statusContainer.setVisibility(View.VISIBLE);
        }
        if(statusImage != null){
            statusImage.setVisibility(View.GONE);
        }
        if(noVideoImage != null){
            noVideoImage.setImageResource(R.drawable.bg_null_music);
            noVideoImage.setVisibility(View.VISIBLE);
        }
        if(statusText != null){
            statusText.setText(R.string.music_search_no_data);
        }
    }

    @MessageBinding
    public void onLoginSuccess( UserRefreshMessage userRefreshMessage) {
        if (!isAdded()) {
            return;
        }
        hideStatusView();
        // autoLoadMore triggers the load-more listener, so this requests the page after the
        // current cursor, or the first page if no reply has set one yet.
        refreshLayout.autoLoadMore();
    }

    @MessageBinding
    public void onLogout(UserUpdateMessage userUpdate) {
        if (!isAdded()) {
            return;
        }
        // Same reload as after login but without hiding the status view.
        refreshLayout.autoLoadMore();
    }

    @MessageBinding
    public void onMusicCollectionEvent( MusicCollectEvent musicCollectEvent) {
        // Matches the row by music id and updates only its collected flag; there is no isAdded
        // check here, unlike the login handlers.
        musicAdapter.updateCollectState(musicCollectEvent.getMusicId(), musicCollectEvent.isCollect());
    }
}
