/*
 * Runs a search page inside a swipeable content container: the user types a keyword or arrives
 * with one in a switch intent, and the results are shown as a video feed list with optional user
 * and marker header rows. The keyword, tag and video ids live in the SearchDataFlyWeight
 * singleton, which doSearch and handleIntent write and loadData reads to build a request for
 * SearchViewModel. Responses come back through onResult, which uses the request's isFromHistory
 * flag to tell a first page, which replaces the list and headers, from a load-more page, which is
 * filtered for duplicates and appended. onCreateView must run first because every other method
 * depends on the views and adapters it sets up.
 */
package com.duowan.minivideo.community.personal;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.community.ContentFragment;
import com.duowan.minivideo.community.MainActivity;
import com.duowan.minivideo.community.event.PageSelectEvent;
import com.duowan.minivideo.community.personal.viewmodels.SearchViewModel;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.search.SearchDataFlyWeight;
import com.duowan.minivideo.data.bean.search.SearchRecommendFeed;
import com.duowan.minivideo.data.statistic.StatisticsReport.PlayReporter;
import com.duowan.minivideo.main.IBackPress;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.model.User;
import com.duowan.minivideo.main.feeds.BaseFeedsFragment;
import com.duowan.minivideo.main.feeds.BaseFeedsSearchFragment;
import com.duowan.minivideo.main.feeds.FeedsAdapter;
import com.duowan.minivideo.main.play.manager.PlayPosManager;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Find people
 */
public class SearchFragment extends BaseFeedsSearchFragment implements ContentFragment.ContentStateListener,
        SearchViewModel.ResultListener, IBackPress, FeedsDataManager.LoadMoreListener {

    private View searchBar;
    private EditText searchEditText;
    private RelativeLayout searchButton;
    private RelativeLayout cleanButton;
    private RelativeLayout backButton;
    private RelativeLayout loadingView;
    private RelativeLayout retryView;
    private RelativeLayout noContentView;
    private View topHideView;

    private ContentFragment.SwitchIntentListener switchListener;
    private FeedsAdapter feedsAdapter2;
    private SearchViewModel searchViewModel;
    /**
     * Starts at -1; initViews sets it to 22dp plus the system status bar height and uses it as the
     * search bar's height.
     */
    private int statusBarHeight = -1;
    /**
     * Status bar color saved when this page is entered, so it can be put back when the user
     * leaves; createSwitchIntent skips that when it holds -1.
     */
    private int statusBarColor;
    private InputMethodManager inputMethodManager;
    /**
     * Number of feeds numbered so far; the next load-more page numbers its feeds starting from
     * this value.
     */
    private int loadedCount;

    /**
     * Only usable after onCreateView has assigned mContentView.
     */
    private View findViewById(@NonNull int id) {
        return mContentView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_noizz_pepole_search, container, false);
        // Views are bound before the listeners are registered in initData, so a result or
        // load-more callback always finds the views already set.
        initViews();
        initData();
        return mContentView;
    }

    private void initData() {
        // The ViewModel is scoped to this fragment; addListener routes its responses to onResult.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        searchViewModel.addListener(this);
        // Registers with the FeedsDataManager singleton as its load-more listener; onDestroy
        // removes it.
        FeedsDataManager.getInstance().addListener(this);
    }

    private void initViews() {
        searchBar = findViewById(R.id.search_bar);
        searchBar.setBackgroundResource(R.color.search_bar_bg);
        searchEditText = (EditText) findViewById(R.id.search_textview);
        cleanButton = (RelativeLayout) findViewById(R.id.rl_clean);
        searchButton = (RelativeLayout) findViewById(R.id.rl_search);
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        retryView = (RelativeLayout) findViewById(R.id.rl_ret);
        loadingView = (RelativeLayout) findViewById(R.id.rl_loading);
        noContentView = (RelativeLayout) findViewById(R.id.rl_no_content);
        topHideView = findViewById(R.id.top_hide_view);

        // Example: a 24px status bar and 22dp at density 3 (66px) give a 90px bar, placed below
        // the status bar by the top margin.
        statusBarHeight = DensityUtil.dip2px(getContext(), 22) + ScreenUtils.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getInstance().getStatusBarHeight();
        layoutParams.height = statusBarHeight;
        searchBar.setLayoutParams(layoutParams);

        // This adapter gets its own new FeedsDataManager; resetSearch, updateHeaders and the
        // header counts all work on it.
        feedsAdapter2 = new FeedsAdapter(getActivity(), new FeedsDataManager<>());
        BaseFeedsFragment.LaunchParams param = new BaseFeedsFragment.LaunchParams();
        param.wrappedAdapter = feedsAdapter2;
        param.launchType = 15;
        initFeeds(param);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        backButton.setOnClickListener(this::onBackClick);
        searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSearch();
                }
            });
        topHideView.setOnClickListener(this::onTopHideClick);
        cleanButton.setOnClickListener(this::onCleanClick);
        // Focus starts in the text box so the user can type at once.
        searchEditText.requestFocus();
        searchEditText.setOnEditorActionListener(this::handleSearchAction);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor shows only while the box is focused, so clearing focus in
                // hideKeyboard also hides it.
                searchEditText.setCursorVisible(hasFocus);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search and clear buttons appear only when the box has text, so an empty
                // query cannot be sent by button.
                if (TextUtils.isEmpty(editable.toString())) {
                    searchButton.setVisibility(View.GONE);
                    cleanButton.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pull-to-refresh is off; results reload only through doSearch, handleIntent or load-more.
        feedsRecyclerView.setPullRefreshEnabled(false);
    }

    private void onBackClick(View view) {
        // After hiding the keyboard, asks the container to move to index 1, if a listener was set.
        hideKeyboard();
        if (switchListener != null) {
            ContentFragment.SwitchViewIntent switchViewIntent = new ContentFragment.SwitchViewIntent();
            switchViewIntent.nextIndex = 1;
            switchListener.onSwitchIntent(switchViewIntent);
        }
    }

    private void onTopHideClick(View view) {
        scrollToTop();
    }

    private void onCleanClick(View view) {
        searchEditText.setText("");
    }

    private boolean handleSearchAction(TextView view, int actionId, KeyEvent event) {
        // Returns true only for the IME search action, so the editor consumes it; every other
        // action returns false and keeps its default handling.
        boolean result = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                doSearch();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void loadData(boolean isLoadMore) {
        // A first page clears the no-more flag and hides the exception view when nothing is loaded
        // yet.
        if (!isLoadMore) {
            feedsRecyclerView.setNoMore(false);
            if (FP.empty(feedsAdapter.feedsData.feedList)) {
                exceptionView.setVisibility(View.INVISIBLE);
            }
        } else {
            // A load-more call is ignored while the list is already loading more.
            if (feedsRecyclerView.isLoadingMore()) {
                return;
            }
        }

        MLog.info("SearchFragment", " [loadData] isLoadMore" + isLoadMore);
        SearchViewModel.SearchRequest request = new SearchViewModel.SearchRequest();
        request.keyword = SearchDataFlyWeight.getInstance().getSearchKeys();
        request.fragment = this;
        // isFromHistory carries isLoadMore, and onResult uses it to decide between appending and
        // replacing.
        request.isFromHistory = isLoadMore;
        // For load-more the offset is the singleton's current size, e.g. 20 loaded feeds give
        // offset 20; a first page starts at 0.
        request.offset = isLoadMore ? FeedsDataManager.getInstance().size() : 0;
        request.videoResid = SearchDataFlyWeight.getInstance().getVideoResid();
        request.videoUid = SearchDataFlyWeight.getInstance().getVideoUid();
        request.searchKeysTag = SearchDataFlyWeight.getInstance().getSearchKeysTag();
        // With no keyword no request is sent and the no-content state (3) is shown.
        if (!request.hasKeyword()) {
            updateViewState(3);
        } else {
            searchViewModel.search(request);
        }
    }

    /**
     * State 1 shows the retry view, 2 the loading view and 3 the no-content view; any other value
     * hides all three. Each view is null-checked because this can run before initViews.
     */
    private void updateViewState(int viewState) {
        if (retryView != null) {
            retryView.setVisibility(viewState == 1 ? View.VISIBLE : View.GONE);
        }

        if (noContentView != null) {
            noContentView.setVisibility(viewState == 3 ? View.VISIBLE : View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(viewState == 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps input order and drops each feed whose video resid is already in the adapter list. Null
     * or empty input gives an empty list, and repeats within the input itself are kept because
     * only the adapter list is checked.
     */
    public List<RecommendFeed> filterDuplicateFeeds(List<RecommendFeed> feeds) {
        List<RecommendFeed> filterResult = new ArrayList<>();
        if (!FP.empty(feeds)) {
            for (int i = 0; i < feeds.size(); i++) {
                RecommendFeed feed = feeds.get(i);
                boolean contains = isFeedExists(feed);
                if (!contains) {
                    filterResult.add(feed);
                }
            }
        }
        return filterResult;
    }

    /**
     * Linear scan of the adapter list that returns true on the first matching resid.
     */
    private boolean isFeedExists(RecommendFeed feed) {
        int index = -1;
        if (!FP.empty(feedsAdapter.feedsData.feedList)) {
            for (int i = 0; i < feedsAdapter.feedsData.size(); i++) {
                RecommendFeed f = feedsAdapter.feedsData.get(i);
                if (f.videoInfo.resid == feed.videoInfo.resid) {
                    index = i;
                    return index != -1;
                }
            }
        }
        return index != -1;
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The keyboard is hidden from whichever view currently has focus, not only the text box.
        View view = activity.getCurrentFocus();
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
    }

    public void setSwitchListener(ContentFragment.SwitchIntentListener switchListener) {
        this.switchListener = switchListener;
    }

    private void doSearch() {
        String text = searchEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(R.string.search_string_error);
            return;
        }

        // All whitespace is removed, not just trimmed: "a b" becomes "ab", and "   " becomes empty
        // and is rejected with the same toast.
        text = text.replaceAll("\\s+", "");
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(R.string.search_string_error);
            return;
        }
        // The keyword is stored before stopPlayer is checked, so it stays stored even when the
        // search is abandoned.
        SearchDataFlyWeight.obtainSearchDataFlyWeight().setSearchKeys(text);
        if (!stopPlayer()) {
            return;
        }
        hideKeyboard();
        updateViewState(2);
        loadData(false);
    }

    private void handleIntent(ContentFragment.SwitchViewIntent intent) {
        if (intent == null) {
            return;
        }
        // Type defaults to 1 (reset) when the intent has no search_type.
        int type = intent.getIntExtra("search_type", 1);
        String keysTag = intent.getStringExtra("search_keys_tag");
        long videoId = intent.getLongExtra("video_resid", 0);
        long videoUid = intent.getLongExtra("video_uid", 0);

        long currentVideoId = SearchDataFlyWeight.getInstance().getVideoResid();
        long currentVideoUid = SearchDataFlyWeight.getInstance().getVideoUid();
        String currentVideoTag = SearchDataFlyWeight.getInstance().getSearchKeysTag();
        // Same tag and video as the last search: keep the current results
        if (keysTag != null && keysTag.equals(currentVideoTag)
                && videoId == currentVideoId && videoUid == currentVideoUid) {
            type = 3;
        }

        // Type 1 and unknown types reset the page, 2 resets and then searches the given tag, and 3
        // leaves the current results as they are.
        switch (type) {
            case 1:
                resetSearch();
                break;
            case 2:
                resetSearch();
                SearchDataFlyWeight.obtainSearchDataFlyWeight().setSearchKeysTag(keysTag)
                        .setVideoResid(videoId).setVideoUid(videoUid);
                // With an empty tag the page is reset and the singleton is updated, but no search
                // is started.
                if (TextUtils.isEmpty(keysTag)) {
                    return;
                }
                // Putting the tag in the box also makes the search and clear buttons visible
                // through the text watcher.
                searchEditText.setText(keysTag);
                if (!stopPlayer()) {
                    return;
                }
                hideKeyboard();
                updateViewState(2);
                loadData(false);
                break;
            case 3:
                break;
            default:
                resetSearch();
                break;
        }

        // The report passes true only for a plain reset of type 1.
        PlayReporter.reportSearchPage(type == 1);
    }

    @UiThread
    private void resetSearch() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

        if (feedsAdapter2 != null) {
            feedsAdapter2.clear();
        }

        pausePlayer();
        setCurrentHolder(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback follows visibility: it pauses when the page is hidden and resumes when it is
        // shown.
        if (!isVisibleToUser) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    @Override
    public ContentFragment.SwitchViewIntent createSwitchIntent(int lastIndex, int currentIndex) {
        // The keyboard is hidden only when the switch leaves index 0.
        if (lastIndex == 0 && currentIndex != 0) {
            hideKeyboard();
        }

        if (currentIndex != 0) {
            FragmentActivity activity = getActivity();
            // Moving to any non-zero index restores the saved status bar color unless -1 was
            // saved.
            if (statusBarColor != -1 && activity != null) {
                ScreenUtils.setStatusBarColor(activity, statusBarColor);
            }
        }
        return null;
    }

    @Override
    public void handleSwitchIntent(ContentFragment.SwitchViewIntent intent) {
        // Only a switch coming from index 1 saves the current status bar color, paints the search
        // bar color and applies the intent; the show event is reported on every switch.
        if (intent.lastIndex == 1) {
            if (intent == null) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                statusBarColor = ScreenUtils.getStatusBarColor(activity, -1);
                ScreenUtils.setStatusBarColor(activity, getResources().getColor(R.color.search_bar_bg));
                handleIntent(intent);
            }
        }
        reportShowEvent();
    }

    @Override
    public void onResult(SearchViewModel.SearchResponse response) {
        // A null response only shows a toast and changes no state.
        if (response == null) {
            ToastUtils.showToast("搜索出错");
            return;
        }

        if (response.code != 0) {
            // On an error code, a load-more page just stops further loading, while a failed first
            // page pauses playback and shows the no-content state.
            if (response.isFromHistory) {
                feedsRecyclerView.setNoMore(true);
            } else {
                pausePlayer();
                updateViewState(3); // 显示无效数据状态
            }
            return;
        }

        if (response.feedsIsEnd) {
            feedsRecyclerView.setNoMore(true);
        }

        List<RecommendFeed> feeds = response.data;
        // Load-more pages are deduplicated and numbered from loadedCount: with 20 loaded and 5 new
        // feeds, positions are 20 to 24 and loadedCount becomes 25. If nothing is left after
        // filtering, loading more stops.
        if (response.isFromHistory) {
            updateViewState(1);
            List<RecommendFeed> filterResult = filterDuplicateFeeds(feeds);
            if (FP.empty(filterResult)) {
                feedsRecyclerView.setNoMore(true);
            } else {
                for (int i = 0; i < filterResult.size(); i++) {
                    RecommendFeed feed = filterResult.get(i);
                    feed.videoInfo.position = loadedCount + i;
                }
                feedsAdapter.addData(filterResult);
                loadedCount += filterResult.size();
                onDataLoaded();
            }
        } else {
            // A first page numbers its feeds from 0 to n-1 and sets loadedCount to n. Headers are
            // rebuilt before setData, and then playback is reset and load-more enabled.
            loadedCount = 0;
            for (int i = 0; i < feeds.size(); i++) {
                RecommendFeed feed = feeds.get(i);
                feed.videoInfo.position = loadedCount + i;
            }
            loadedCount = feeds.size();
            updateHeaders(response.users, feeds);
            updateViewState(1);
            feedsAdapter.setData(feeds);
            resetPlayback();
            feedsRecyclerView.setLoadingMoreEnabled(true);
            onDataLoaded();
        }
    }

    /**
     * With users, a user header (dateType -1) goes at 0, plus a marker header (dateType -2) at 1
     * when there are feeds. With feeds but no users, the marker goes at 0, and with neither there
     * is no header.
     */
    private void updateHeaders(List<User> users, List<RecommendFeed> feeds) {
        if (feedsAdapter2 == null) {
            return;
        }
        feedsAdapter2.clearHeader();
        if (!FP.empty(users)) {
            SearchRecommendFeed userFeed = new SearchRecommendFeed();
            userFeed.dateType = -1;
            userFeed.mUserList = users;
            feedsAdapter2.addHeader(0, userFeed);

            if (!FP.empty(feeds)) {
                RecommendFeed feed = new RecommendFeed();
                feed.dateType = -2;
                feedsAdapter2.addHeader(1, feed);
            }
        } else if (!FP.empty(feeds)) {
            RecommendFeed feed = new RecommendFeed();
            feed.dateType = -2;
            feedsAdapter2.addHeader(0, feed);
        }
    }

    @Override
    public int getHeaderCount() {
        if (feedsAdapter2 != null) {
            // Reports one fewer than the adapter's headers and never less than zero: 2 headers
            // give 1, and 0 give 0.
            int headerCount = feedsAdapter2.getHeadersCount() - 1;
            return headerCount < 0 ? 0 : headerCount;
        }
        return 0;
    }

    public void scrollToPlayingPosition() {
        if (feedsRecyclerView != null) {
            int total = feedsAdapter2.getHeadersCount() + FeedsDataManager.getInstance().size();
            // Adds the header count to the play index: PlayPosManager.pos 3 with 1 header gives
            // item 4.
            int playingPosition = PlayPosManager.pos + getHeaderCount();
            // If that item is already current, it scrolls and resumes. Otherwise it scrolls only
            // when the position lies above 0 and below the headers plus the singleton's size.
            if (currentPosition == playingPosition) {
                feedsRecyclerView.scrollToItem(playingPosition);
                resumePlayer();
            } else if (playingPosition > 0 && playingPosition < total) {
                feedsRecyclerView.scrollToItem(playingPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the singleton keeps no reference to a
        // destroyed fragment.
        FeedsDataManager.getInstance().removeListener(this);
    }

    @Override
    public void refreshData() {
        if (feedsAdapter != null) {
            feedsAdapter.notifyDataSetChanged();
        }
        if (feedsAdapter2 != null) {
            feedsAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        // Inside MainActivity, back posts a select event for page 1 and consumes the press;
        // elsewhere it returns false so default back handling runs.
        if (activity instanceof MainActivity) {
            EventBus.getDefault().post(new PageSelectEvent(1));
            return true;
        } else {
            return false;
        }
    }
}
