/*
 * Music search list: the user types a key, and searchRunnable, pull-to-refresh or load-more calls
 * requestSearch, which asks IMusicStoreCore for a first page or the next page. Results come back
 * later as bus messages. SearchMusicListEvent fills the adapter and settles the refresh layout,
 * while NameMessage shows the failure state. Download progress, play-state, collect and login
 * messages then change rows in the adapter's data list in place. That list is the state all
 * handlers share, and refreshItem rebinds only the rows currently on screen. onDestroy clears the
 * core's search key, drops pending handler work and stops any playing item.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.baseapi.user.UserUpdateMessage;
import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.basesdk.login.LoginHelper;
import com.bi.minivideo.main.event.SearchMusicListEvent;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient.DownLoadState;
import com.bi.musicstore.music.IMusicStoreClient.PlayState;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicReporter;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.NameMessage;
import com.bi.musicstore.music.event.PlayStateMessage;
import com.dralavo.arch.ComponentRegistry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;

public class MusicStoreSearchFragment extends BaseComponent {

    private View backView;
    private RecyclerView recyclerView;
    /**
     * Reread from the input box on each search and sent with the search-click report.
     */
    protected String searchKey;
    private EasyClearEditText searchInput;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    String musicFromPath = "";
    int recordDuration = 0;
    private MusicStoreInfoNewAdapter adapter;
    private MusicCollectionViewModel viewModel = null;
    /**
     * Set when a user-started search with a non-empty key begins. It is cleared by the first-page
     * result after reporting, or by an error, so each explicit search is reported at most once.
     */
    private boolean searchClicked;

    /**
     * Computed once in onCreate and not refreshed on later configuration changes.
     */
    protected boolean isLandscape;

    private void hideIme() {
        ImeUtil.hideIME(getContext(), searchInput);
    }

    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static MusicStoreSearchFragment newInstance(String fromFrom, int recordDuration) {

        MusicStoreSearchFragment fragment = new MusicStoreSearchFragment();

        Bundle args = new Bundle();
        args.putString("music_from_path", fromFrom);
        args.putInt("record_duration", recordDuration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            musicFromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");
        }
        // Turns on auto-play after download in the shared core each time this fragment is created.
        ComponentRegistry.getComponent(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        isLandscape = getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        initViewModel();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    /**
     * 搜索运行类
     */
    private final Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            // Without network nothing else runs, and the input is not read.
            if (!checkNetToast()) {
                return;
            }
            searchKey = searchInput.getText().toString();
            // Loading and the click flag are set only for a non-empty key. requestSearch still
            // runs on an empty key, so that case clears the list.
            if (!FP.empty(searchKey)) {

                searchClicked = true;
                showLoading(true);
            }
            requestSearch(true, true);
            hideIme();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore_search, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard pops up after 500 ms only while there are no results, so returning to a
        // filled list does not cover it.
        searchInput.requestFocus();
        if (adapter == null || FP.empty(adapter.getDataList())) {
            ImeUtil.showIMEDelay(getContext(), searchInput, 500);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Any restored text is wiped, so the box always starts empty after a state restore.
        searchInput.setText("");
    }

    protected void initViews() {

        backView = rootView.findViewById(R.id.search_back_img);
        // onBackClick posts the search runnable; it does not navigate back.
        backView.setOnClickListener(this::onBackClick);

        rootView.findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIme();
                // Guarded by isAdded because a detached fragment's context cannot be relied on for
                // the cast and back press.
                if (MusicStoreSearchFragment.this.isAdded()) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        searchInput = rootView.findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setOnEditorActionListener(this::onSearchAction);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.MusicSearchList);

        adapter = new MusicStoreInfoNewAdapter(getActivity(), musicFromPath, recordDuration);
        adapter.isFromSearch = true;
        adapter.setOnItemActionsListener(this::onItemCollectClick);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

    }

    private void onBackClick(View v) {

        if (isAdded()) {
            // Posting rather than calling runs the search on the handler's next loop pass, and
            // onDestroy can still cancel it.
            getHandler().post(searchRunnable);
        }

        hideIme();
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        hideIme();
        // Only a hardware or soft Enter KeyEvent is handled. An editor action without a KeyEvent
        // returns false and falls through to the default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Both down and up return true so the key is consumed, but only the down event starts
            // a search, giving one search per press.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                getHandler().post(searchRunnable);
            }
            return true;
        }
        return false;

    }

    private void onItemCollectClick(MusicStoreInfoData data) {

        if (!checkNetToast()) {
            return;
        }

        // Taps within 500 ms of the previous one are ignored.
        if (CommonUtils.isFastClick(500)) {
            return;
        }

        if (LoginHelper.isLogin()) {
            // Sends the opposite of the current state, so the same tap collects or uncollects.
            viewModel.collectMusic(data.id, !data.isCollected());
        } else {
            LoginHelper.showLoginDialog(getActivity(), 6);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Playback is stopped before the first page is fetched again, so no replaced row keeps a
        // playing state.
        resetPlayingState();
        requestSearch(true, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        requestSearch(false, false);
    }

    /**
     * isFirstPage starts a new query; otherwise the next page is fetched. isSearch only controls
     * the loading indicator. With an empty key, a first-page request clears the list, shows the
     * empty view and finishes the refresh after 100 ms, while a later-page request only finishes
     * load more.
     */
    protected void requestSearch(boolean isFirstPage, boolean isSearch) {
        /** 请求搜索 */
        if (!checkNetToast()) {
            // Both refresh and load-more are ended as failed so that neither indicator keeps
            // spinning.
            MLog.error("MusicStoreSearchFragment", "jdoe-musicstore requestMusicInfoList checkNetToast is false! ");
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            return;
        }

        searchKey = searchInput.getText().toString();
        if (FP.empty(searchKey)) {
            if (isFirstPage) {
                adapter.clearData();
                showEmptyView(R.drawable.bg_find_null_music, getString(R.string.music_search_no_data));
                refreshLayout.finishRefresh(100);
            } else {
                refreshLayout.finishLoadMore();
            }
        } else {

            if (isSearch) {
                showLoading(true);
            }
            if (isFirstPage) {
                // Only the first page hands the key to the core; requestMoreSearchMusic below
                // takes no key at all.
                ComponentRegistry.getComponent(IMusicStoreCore.class).setMusicStoreSearchKey(searchKey);
                ComponentRegistry.getComponent(IMusicStoreCore.class).requestSearchMusicInfoDataNew(searchKey);
            } else {

                ComponentRegistry.getComponent(IMusicStoreCore.class).requestMoreSearchMusic();
            }
        }

    }

    /**
     * 音乐库搜索成功的消息响应
     *
     * @param searchMusicListEvent
     */
    @MessageBinding
    public void onRequestMusicStoreSearchInfo(SearchMusicListEvent searchMusicListEvent) {

        // A result that lands after the fragment is detached is ignored, so no views are touched.
        if (!isAdded()) {
            return;
        }

        List<MusicStoreInfoData> serverdata = searchMusicListEvent.getMusicList();
        hideLoading();
        hideStatusView();
        MLog.info("MusicStoreSearchFragment", "jdoe-musicstore onRequestMusicStoreSearchInfo ");
        // The report says whether this search found anything, and it is sent only for the first
        // page of a user-started search.
        if (searchClicked && searchMusicListEvent.isFirst()) {
            searchClicked = false;
            MusicReporter.reportSearchButtonClick(this.searchKey,
                    serverdata != null && serverdata.size() > 0);
        }

        // isFirst is passed so the adapter can tell a first page from a later one.
        adapter.updateData(searchMusicListEvent.isFirst(), serverdata);

        if (adapter.getItemCount() == 0) {

            showEmptyView(R.drawable.bg_find_null_music, getString(R.string.music_search_no_data));
        }

        if (searchMusicListEvent.isFirst()) {
            refreshLayout.finishRefresh(true);
            // On a first page with nothing more, load-more is finished at once with no-more-data
            // set (delay 0, success, noMoreData) to stop further paging.
            if (!searchMusicListEvent.getHasMore()) {
                refreshLayout.finishLoadMore(0, true, true);
            }
        } else {
            // Later pages either allow another load or mark the end of the list.
            if (searchMusicListEvent.getHasMore()) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        hideIme();

        // Any music playing is stopped once the results arrive.
        ComponentRegistry.getComponent(IMusicStoreCore.class).stopMusic();
    }

    /**
     * 音乐库搜素失败的消息响应 展示加载错误逻辑
     *
     * @param errorMessage
     */
    @MessageBinding
    public void onRequestMusicStoreSearchInfoError(NameMessage errorMessage) {

        hideLoading();
        hideStatusView();

        // On failure the rows already shown are kept; the empty view appears only when there are
        // none.
        if (adapter.getItemCount() == 0) {

            showEmptyView(R.drawable.bg_find_null_music, getString(R.string.music_search_no_data));
        }

        searchClicked = false;
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return this::onRetryClick;
    }

    /**
     * Retry stops playback and starts a fresh first-page search with the loading view.
     */
    private void onRetryClick(View v) {
        resetPlayingState();
        requestSearch(true, true);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        ComponentRegistry.getComponent(IMusicStoreCore.class).setMusicStoreSearchKey("");
        hideIme();

        super.onDestroy();
        // Runs after super.onDestroy; removing every callback stops a posted searchRunnable from
        // touching views after teardown.
        getHandler().removeCallbacksAndMessages(null);
        resetPlayingState();
    }

    private void resetPlayingState() {
        List<MusicStoreInfoData> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            // For each playing item the state is first set to NORMAL, so the playMusic calls below
            // always pass false. They use the local path when the download has finished and the
            // URL otherwise.
            if (data.playState == PlayState.PLAY) {
                /** 先停止播放 */
                data.playState = PlayState.NORMAL;
                ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);

                if (data.state == DownLoadState.FINISH) {
                    ComponentRegistry.getComponent(IMusicStoreCore.class).
                            playMusic(data.musicPath, data.playState == PlayState.PLAY);
                } else {
                    ComponentRegistry.getComponent(IMusicStoreCore.class).
                            playMusic(data.musicUrl, data.playState == PlayState.PLAY);
                }

                /** 更新播放按钮状态 */
                EventBus2.SlyBus.post(new FlagMessage(true));
            }
        }
    }

    /**
     * 音乐下载进度更新
     *
     * @param message
     */
    @MessageBinding(scheduler = 2)
    public void refreshMusicDownloadState(MusicStoreInfoMessage message) {
        MusicStoreInfoData musicStoreInfoData = message.getMusicInfo();
        // Progress is dropped while the fragment is not resumed, so the list is not updated in the
        // background.
        if (!isResumed()) {
            return;
        }

        List<MusicStoreInfoData> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            // Matched by id; only the first matching row is updated, then the loop stops.
            if (musicStoreInfoData.id == data.id) {
                data.state = musicStoreInfoData.state;
                data.musicPath = musicStoreInfoData.musicPath;

                data.musicProgress = musicStoreInfoData.musicProgress;
                refreshItem(i, data);
                break;
            }
        }
    }

    /**
     * 只更新可见页的item
     *
     * @param data
     * @param startPosition
     */
    private void refreshItem(int startPosition, MusicStoreInfoData data) {
        // Positions outside the visible range are skipped and pick up new data only when
        // rebound.
        int start = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        int end = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastVisibleItemPosition();
        if (startPosition >= start && startPosition <= end) {
            // A visible child index is the adapter position minus the first visible position: with
            // rows 3 to 8 on screen, position 5 is child 2.
            View view = recyclerView.getChildAt(startPosition - start);
            adapter.updateViewHolder(view, data);
        }
    }

    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(FlagMessage musicListFragmentVisibilityMessage) {
        // true puts every row back to NORMAL and writes each row to the core cache. false asks the
        // core to update the states of the whole list. Either way every row is then rebound.
        boolean isRefressh = musicListFragmentVisibilityMessage.isEnabled();
        MLog.info("MusicStoreSearchFragment", "jdoe-musicstore refreshMuiscInfoState isRefressh = %b", isRefressh);
        if (adapter != null) {
            if (isRefressh) {
                List<MusicStoreInfoData> dataList = adapter.getDataList();
                for (MusicStoreInfoData data : dataList) {
                    data.playState = PlayState.NORMAL;
                    ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoState(data);
                }

            } else {
                ComponentRegistry.getComponent(IMusicStoreCore.class).updateMusicInfoState(adapter.getDataList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @MessageBinding
    public void resetMusicPlayState(PlayStateMessage musicStatePlayMessage) {
        long musicId = musicStatePlayMessage.getUid();
        PlayState playState = musicStatePlayMessage.getPlayState();
        MLog.info("MusicStoreSearchFragment", "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");

        if (adapter == null || FP.empty(adapter.getDataList())) {
            return;
        }

        List<MusicStoreInfoData> dataList = adapter.getDataList();
        MusicStoreInfoData data;
        for (int i = 0; i < dataList.size(); i++) {
            data = dataList.get(i);
            // An id of 0 applies the new state to every row that is currently playing. Any other
            // id applies it only to the matching row. refreshItem runs for every index, and only
            // rows on screen are redrawn.
            if (musicId == 0) {
                if (data.playState == PlayState.PLAY) {
                    data.playState = playState;
                }
            } else {
                if (data.id == musicId) {
                    data.playState = playState;
                }
            }
            refreshItem(i, data);
        }
    }

    @MessageBinding
    public void onMusicCollectionEvent(MusicCollectEvent event) {

        // The adapter finds the row by music id and sets its collect flag.
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }

    @MessageBinding
    public void onLoginSuccess(UserRefreshMessage event) {

        if (!isAdded()) {
            return;
        }
        hideStatusView();
        // autoRefresh fires the refresh listener, so after login the first page is fetched again
        // through onRefresh.
        refreshLayout.autoRefresh();
    }

    @MessageBinding
    public void onLogout(UserUpdateMessage event) {

        if (!isAdded()) {
            return;
        }
        // Logout also reloads the first page, but unlike login it leaves the status view as it is.
        refreshLayout.autoRefresh();
    }
}
