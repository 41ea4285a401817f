/*
 * Runs a music search popup. Edits in the search box are debounced by 500 ms on the fragment's
 * handler, then searchRunnable copies the text into searchKeyword and requestSearch asks
 * MusicCoreService for a page of 20 results. Answers arrive as SearchResultEvent or
 * SearchErrorEvent on the bus, and these update the adapter, the result count, the paging state
 * and the loading views. Pull-down reloads from page 1, and the status helper loads the next page
 * until isLastPage is set. Other bus events keep each row's download and play state in step with
 * the service, and reloads and dismissal stop any row still playing.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.baseui.basecomponent.BusEventBinder;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.baseui.widget.StatusLayoutHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicDataUpdateEvent;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.events.MusicPlaybackEvent;
import com.duowan.minivideo.main.events.SearchErrorEvent;
import com.duowan.minivideo.main.events.SearchResultEvent;
import com.duowan.minivideo.main.music.MusicReportHelper;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

/**
 * 搜索结果界面
 *
 */
public class MusicStoreSearchFragment extends BasePopupComponent implements EventCompat {

    private View mRootView;
    private MusicStoreAdapter adapter;
    protected String searchKeyword;
    /**
     * Set by every requestSearch to its isReload argument and read by the next onSearchResult, so
     * a result is handled according to the most recent request.
     */
    protected boolean isRefresh = false;
    protected boolean isPending = false;
    private View backImage;
    private EventBinder eventBinder;
    private EasyClearEditText searchInput;
    // 音乐搜索
    private PullToRefreshListView listView;
    private TextView searchResultText;
    private View searchResultView;
    protected boolean isLandscape;
    /**
     * Next page to request; reset to 1 on reload and advanced by onSearchResult until the last
     * page.
     */
    protected int mPageNo = 1;
    /**
     * Set when a result's totalPage equals mPageNo; shouldLoadMore then refuses further pages
     * until a reload clears it.
     */
    private boolean isLastPage;
    private StatusLayoutHelper statusHelper;

    public static MusicStoreSearchFragment newInstance() {
        return new MusicStoreSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the service a search screen is open before any view exists.
        ServiceLocator.getService(MusicCoreService.class).setInSearch(true);
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.soda_musicstore_search, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clearing the text fires afterTextChanged with a blank string, which stops playing rows,
        // empties the adapter and clears the service's search key, so a restored screen starts
        // empty.
        searchInput.setText("");
    }

    /**
     * Must run after mRootView is inflated, because every view here is looked up from it.
     */
    protected void initView() {
        searchResultView = mRootView.findViewById(R.id.search_view);
        searchResultText = (TextView) mRootView.findViewById(R.id.search_result);
        backImage = mRootView.findViewById(R.id.search_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImeUtil.hideIME(getActivity());
                // hide is only called while the fragment is still attached.
                if (isAdded()) {
                    hide();
                }
            }
        });
        searchInput = (EasyClearEditText) mRootView.findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action hides the keyboard, but only an Enter key event is reported
                // as handled; the search itself is started by the text watcher, not here.
                ImeUtil.hideIME(getActivity(), searchInput);
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        searchInput.requestFocus();
        listView = (PullToRefreshListView) mRootView.findViewById(R.id.MusicSearchList);

        adapter = new MusicStoreAdapter(getActivity(), listView);
        adapter.setSearchMode(true);
        listView.setAdapter(adapter);
        ListView actualListView = listView.getRefreshableView();
        actualListView.setSelector(R.drawable.transparent);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops any playing row before the rows are replaced, then reloads page 1 without
                // the full loading view.
                resetPlayingState();
                requestSearch(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        statusHelper = new StatusLayoutHelper((StatusLayout) mRootView.findViewById(R.id.status_layout));
        statusHelper.setLoadMoreListener(new StatusLayoutHelper.StatusCallback() {
            @Override
            public void onLoadMore() {
                // Requests the page held in mPageNo, which onSearchResult advanced after the
                // previous answer.
                requestSearch(false, false);
            }

            @Override
            public boolean shouldLoadMore() {
                // On the last page no request is made: the helper's load-more state is completed
                // 500 ms later on the handler and false is returned.
                if (isLastPage) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.onLoadComplete();
                        }
                    }, 500);
                }
                return !isLastPage;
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
        // statusHelper is installed as the list's scroll listener, so scroll events reach it.
        listView.setOnScrollListener(statusHelper);
    }

    /**
     * 搜索关键词
     */
    private final Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            // Nothing is read or requested when checkNetToast returns false.
            if (!checkNetToast()) {
                return;
            }

            // Reads the raw input text, not the trimmed string checked in afterTextChanged, so
            // surrounding spaces stay in the keyword.
            searchKeyword = searchInput.getText().toString();
            if (!FP.empty(searchKeyword)) {
                showLoading(true);
            }
            // Always a reload from page 1; requestSearch itself returns early if the keyword is
            // empty.
            requestSearch(true, true);
        }
    };

    /**
     * 输入搜索框监听
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // String.trim removes only characters up to U+0020, so the full-width space U+3000
            // needs the loops below; for example a leading U+3000, a space, abc, a space and a
            // trailing U+3000 ends as abc.
            String inputStr = s.toString().trim();
            try {
                /** 去除空白字符 */
                while (inputStr.startsWith("\u3000")) {// 这里的空格，不是一般的空格，是全形的
                    inputStr = inputStr.substring(1, inputStr.length()).trim();
                }
                while (inputStr.endsWith("\u3000")) {
                    inputStr = inputStr.substring(0, inputStr.length() - 1).trim();
                }
            } catch (Exception e) {
                MLog.error("searchMusic", "index out of bounds exception: ", e);
            }

            try {
                // The pending runnable is removed first, so only the last edit within 500 ms
                // starts a search.
                getHandler().removeCallbacks(searchRunnable);
                if (!BlankUtil.isBlank(inputStr)) {
                    getHandler().postDelayed(searchRunnable, 500l);
                } else {
                    // Blank input stops every playing row, clears the list and the result count
                    // and resets the service's search key, but searchKeyword keeps its old value.
                    if (null != adapter) {
                        MLog.info("MusicStoreSearchFragment", "clean search result.");
                        List<MusicStoreInfoData> dataList = adapter.getDataList();
                        for (int i = 0; i < dataList.size(); i++) {
                            MusicStoreInfoData data = dataList.get(i);
                            if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                                data.playState = IMusicStoreClient.PlayState.NORMAL;
                                ServiceLocator.getService(MusicCoreService.class).cacheMusicInfo(data);
                                ServiceLocator.getService(MusicCoreService.class).playMusic(
                                        data.state == IMusicStoreClient.DownLoadState.FINISH ? data.musicPath : data.musicUrl,
                                        data.playState == IMusicStoreClient.PlayState.PLAY);
                                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(true));
                            }
                        }
                        adapter.clearData();
                        searchResultView.setVisibility(View.GONE);
                        ServiceLocator.getService(MusicCoreService.class).setCurrentSearchKey("");
                    }
                }
            } catch (Exception e) {
                MLog.error("MusicStoreSearchFragment", "startSearchRunable:" + e);

            }
        }
    };

    /**
     * 获取搜索音乐结果列表
     *
     * @param isReload      是否从零开始读取
     * @param isShowWaiting 是否显示加载中
     */
    protected void requestSearch(boolean isReload, boolean isShowWaiting) {
        // Returns without finishing the refresh or load-more indicators when checkNetToast returns
        // false.
        if (!checkNetToast()) {
            MLog.error("MusicStoreSearchFragment", "xiaoming-musicstore requestMusicInfoList checkNetToast is false! ");
            return;
        }
        isRefresh = isReload;
        // A reload restarts paging at page 1 with the last-page flag cleared.
        if (isReload) {
            isLastPage = false;
            mPageNo = 1;
        }

        if (isShowWaiting) {
            showLoading(true);
        }

        // An empty keyword completes the loading views and returns without a request.
        if (FP.empty(searchKeyword)) {
            hideLoading();
            listView.onRefreshComplete();
            statusHelper.onLoadComplete();
            return;
        }

        // The service is told the current key before the request for this page of 20 results.
        ServiceLocator.getService(MusicCoreService.class).setCurrentSearchKey(searchKeyword);
        ServiceLocator.getService(MusicCoreService.class).searchMusic(searchKeyword, mPageNo, 20); //搜索结果
    }

    /**
     * 搜索结果回调
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onSearchResult(SearchResultEvent event) {
        List<MusicStoreInfoData> results = event.getMusicList();
        int totalPage = event.getTotalPage();
        int total = event.getTotal();
        int currentPage = event.getCurrentPage();
        hideLoading();
        hideNoData();
        MLog.info("MusicStoreSearchFragment", "xiaoming-musicstore onRequestMusicStoreSearchInfo totalPage=%d, total=%d, currentPage=%d , mPageNo = %d", totalPage, total, currentPage, mPageNo);
        // A total above 1 uses the plural count text, exactly 1 uses the singular one, and 0 hides
        // the count view.
        if (total > 0) {
            searchResultView.setVisibility(View.VISIBLE);
            if (total > 1) {
                searchResultText.setText(getString(R.string.music_search_data_msg, total));
            } else {
                searchResultText.setText(getString(R.string.single_music_search_data_msg, total));
            }
        } else {
            searchResultView.setVisibility(View.GONE);
        }

        boolean haveResult = total > 0;
        MusicReportHelper.reportSearch(searchKeyword, haveResult);

        // Paging example: after a reload mPageNo is 1. With totalPage 3 the first answer moves it
        // to 2, and load-more asks for page 2 and moves it to 3. The answer for page 3 then
        // matches totalPage and sets isLastPage, leaving mPageNo at 3.
        if (totalPage == mPageNo) {
            isLastPage = true;
        } else {
            mPageNo++;
        }

        // isRefresh tells the adapter whether this answer came from a reload request.
        adapter.updateData(isRefresh, results);
        // The no-data view depends on the adapter's count after the update, not on total.
        if (adapter.getCount() == 0) {
            searchResultView.setVisibility(View.GONE);
            showNoData(R.drawable.none_list, getString(R.string.music_search_no_data));
        }

        // Both the pull-down and the load-more indicators are finished on every result.
        listView.onRefreshComplete();
        statusHelper.onLoadComplete();
    }

    /**
     * 搜索出错回调
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onSearchError(SearchErrorEvent event) {
        // The error value is read but not used. Rows already shown are kept, and the no-data view
        // appears only when the adapter is empty.
        event.getError();
        hideLoading();
        hideNoData();
        if (adapter.getCount() == 0) {
            searchResultView.setVisibility(View.GONE);
            showNoData(R.drawable.none_list, getString(R.string.music_search_no_data));
        }

        listView.onRefreshComplete();
        statusHelper.onLoadComplete();
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry stops playing rows and reloads page 1 with the loading view.
                resetPlayingState();
                requestSearch(true, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        if (null != adapter) {
            adapter.onDestroy();
        }
        ServiceLocator.getService(MusicCoreService.class).setCurrentSearchKey("");
        ImeUtil.hideIME(getActivity());
        super.onDestroy();
        // Dropping all handler callbacks cancels a pending debounced search and any delayed
        // load-complete, so neither runs after destroy.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the dialog stops any row still playing.
        resetPlayingState();
    }

    /**
     * Each row in PLAY is set to NORMAL, cached in the service and passed to playMusic with the
     * now-false play flag. It uses the local path once its download state is FINISH and the URL
     * otherwise, and a MusicPlaybackEvent with true is posted for each such row.
     */
    private void resetPlayingState() {
        List<MusicStoreInfoData> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.getService(MusicCoreService.class).cacheMusicInfo(data);
                if (data.state == IMusicStoreClient.DownLoadState.FINISH) {// 播放本地资源
                    ServiceLocator.getService(MusicCoreService.class).playMusic(data.musicPath,
                            data.playState == IMusicStoreClient.PlayState.PLAY);
                } else {
                    ServiceLocator.getService(MusicCoreService.class).playMusic(data.musicUrl,
                            data.playState == IMusicStoreClient.PlayState.PLAY);
                }
                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(true));
            }
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicDataUpdate(MusicDataUpdateEvent event) {
        MusicStoreInfoData musicInfo = event.getMusicInfo();
        if (!isResumed()) {
            return;
        }
        List<MusicStoreInfoData> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            if (musicInfo.id == data.id) {
                data.state = musicInfo.state;
                data.musicPath = musicInfo.musicPath;
                data.musicProgress = musicInfo.musicProgress;
                refreshItemView(i, data);
                break;
            }
        }
    }

    /**
     * Redraws one row in place without notifying the whole adapter; rows outside the visible range
     * are skipped.
     */
    private void refreshItemView(int index, MusicStoreInfoData musicInfo) {
        ListView listView1 = listView.getRefreshableView();
        int firstVisiblePosition = listView1.getFirstVisiblePosition();
        int lastVisiblePosition = listView1.getLastVisiblePosition();
        if (index < firstVisiblePosition || index > lastVisiblePosition) {
            return;
        }
        // getChildAt counts from the first visible child, so index minus firstVisiblePosition
        // gives the slot and one more is added; for index 5 with first visible 3 this reads child
        // 3.
        View itemView = listView1.getChildAt(index - firstVisiblePosition + 1);
        adapter.updateItemView(itemView, musicInfo);
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicState(MusicPlaybackEvent event) {
        boolean isRefressh = event.isRefresh();
        // 刷新界面
        MLog.info("MusicStoreSearchFragment", "xiaoming-musicstore refreshMuiscInfoState isRefressh = %b", isRefressh);
        if (null != adapter) {
            if (isRefressh) {
                for (MusicStoreInfoData result : adapter.getDataList()) {
                    result.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.getService(MusicCoreService.class).updateMusicInfo(result);
                }
            } else {
                ServiceLocator.getService(MusicCoreService.class).updateMusicInfoList(adapter.getDataList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onResetMusicState(MusicPlayStateEvent event) {
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info("MusicStoreSearchFragment", "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        List<MusicStoreInfoData> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            if (musicId == 0) {
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = playState;
                }
            } else if (data.id == musicId) {
                data.playState = playState;
            }
            refreshItemView(i, data);
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
