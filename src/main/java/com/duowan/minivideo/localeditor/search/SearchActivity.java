/*
 * An activity that searches materials by keyword and shows the results in a two-column staggered
 * grid, page by page. A status view serves as the adapter's empty view: status 1 means loading, 0
 * means empty and 2 means error. The search button, the keyboard's search or enter key and a retry
 * tap on the status view all go through search(). search() rejects blank input, lets only one
 * request run at a time through the loading flag, and stops paging past maxPage. Load-more asks
 * for currentPage + 1 with the last keyword. Clear, and back while results are showing, return the
 * screen to its blank empty state.
 */
package com.duowan.minivideo.localeditor.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.adapter.MaterialCardRecyclerViewAdapter;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.entity.MaterialListRsp;
import com.duowan.minivideo.localeditor.request.MaterialSearchRequest;
import com.duowan.minivideo.localeditor.search.widget.SearchEditTitleBarLayout;
import com.duowan.minivideo.localeditor.widget.GridSpaceDecoration;
import com.duowan.minivideo.main.R;
import com.yy.commonui.widget.MultiStatusView;
import com.yy.commonutil.resource.ResourceUtils;
import com.yy.commonutil.thread.MainThreadHandler;
import com.yy.commonutil.util.CollectionUtils;
import com.yy.commonutil.util.KeyboardUtils;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.commonutil.util.ToastUtils;
import com.yy.framework.basic.BaseActivityWrapper;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivityWrapper implements View.OnClickListener, View.OnTouchListener, SearchEditTitleBarLayout.SearchListener {

    private EditText searchEdit;
    private View searchBtn;
    private View deleteKeywordBtn;
    private SearchEditTitleBarLayout titleBarLayout;
    private RecyclerView mRecyclerView;
    private MultiStatusView statusView;
    private MaterialCardRecyclerViewAdapter adapter;
    /**
     * The last page that returned items; a fresh search sets it to 1, so the next load-more asks
     * for page 2.
     */
    private int currentPage = 1;

    /**
     * Blocks overlapping requests; it is cleared in onSuccess, in onFailure for failures from the
     * network, and when the page asked for is past maxPage.
     */
    private boolean loading;
    /**
     * The keyword of the last request sent; load-more and retry reuse it rather than the current
     * text of the edit field.
     */
    private String keyword;
    /**
     * 最大可用页码
     */
    private int maxPage = Integer.MAX_VALUE;

    @Override
    public void onBundleReady(Bundle intentBundle) {
        setContentView(R.layout.soda_search_activity);

        titleBarLayout = findViewById(R.id.search_title_bar);
        searchEdit = titleBarLayout.getSearchEdit();
        deleteKeywordBtn = titleBarLayout.getDeleteKeywordBtn();
        searchBtn = titleBarLayout.getSearchBtn();

        mRecyclerView = findViewById(R.id.recycler_view);
        adapter = new MaterialCardRecyclerViewAdapter(this);
        statusView = new MultiStatusView(this);
        // Starts blank so nothing shows before the first search; showEmptyOrEnd sets the
        // no-results text later.
        statusView.setEmptyText("");
        adapter.setEmptyView(statusView);

        // 10dp spacing, with edges included, so the outer columns are padded as well as the gap
        // between them.
        GridSpaceDecoration decoration = new GridSpaceDecoration(ScreenUtil.dip2px(10), 0);
        decoration.setIncludeEdge(true);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.soda_search_activity;
    }

    @Override
    protected int getDefaultFlags() {
        return 260;
    }

    @Override
    public void initData() {
        // Posted to the main-thread handler with a 500 ms delay rather than shown at once.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SearchActivity.this, searchEdit);
            }
        }, 500);
    }

    @Override
    public void onContentReady() {
        searchBtn.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        titleBarLayout.setSearchEditChangeListener(this);
        /*键盘点击回车监听事件*/
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-up is handled, so one press starts one search; returning false still
                // lets the edit field process the key.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && (i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_ENTER)) {
                    search(searchEdit.getText().toString().trim(), 1, false);
                }
                return false;
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // There is nothing to page before any search has stored a keyword.
                if (TextUtils.isEmpty(keyword)) return;
                int nextPage = currentPage + 1;
                search(keyword, nextPage, true);
            }
        }, mRecyclerView);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // retry when showing the error (2) or empty (0) status
                if (statusView.getStatus() == 2
                    || statusView.getStatus() == 0) {
                    // Restarts at page 1 with the stored keyword; if no search has run, keyword is
                    // null and search() shows the empty-content toast instead.
                    currentPage = 1;
                    search(keyword, currentPage, false);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the touched view still gets the event after the keyboard is hidden.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, searchEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the title bar's text watcher, which onContentReady linked to this activity
        // through setSearchEditChangeListener.
        titleBarLayout.unbindTextWatcher();
    }

    @Override
    public void onBackClicked() {
        // Back while empty or error is showing closes the screen; during loading or with results
        // showing, it resets to the blank empty state instead.
        if (statusView.getStatus() == 0
            || statusView.getStatus() == 2) {
            this.finish();
        } else {
            resetSearch();
        }
    }

    @Override
    public void onClearClicked() {
        resetSearch();
    }

    private void resetSearch() {
        // Clearing the data and setting status 0 with blank text brings back the look of a newly
        // opened screen.
        adapter.setNewData(null);
        statusView.setStatus(0);
        statusView.setEmptyText("");
        KeyboardUtils.hideKeyboard(this, searchEdit);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The search button always starts over at page 1 with the trimmed text of the field.
        if (R.id.search_tv == id) {
            currentPage = 1;
            search(searchEdit.getText().toString().trim(), currentPage,false);
        } else if (R.id.keyword_et == id) {
            // The clear button is shown only when there is non-blank text; onAfterTextChanged
            // hides it again.
            searchEdit.setCursorVisible(true);
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                deleteKeywordBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends one request for the given page. loadMore decides whether results are appended and
     * shown in the adapter footer, or replace the list and use the status view. Example: with
     * maxPage 2, a load-more for page 3 sets loading, clears it again, ends load-more, and sends
     * nothing.
     */
    private void search(String newKeyword, final int page, final boolean loadMore) {
        // Null, empty and all-whitespace keywords clear the field, show a toast and send no
        // request; matches("\\s+") catches whitespace that comes through untrimmed.
        if (TextUtils.isEmpty(newKeyword) || newKeyword.matches("\\s+")) {
            searchEdit.setText("");
            ToastUtils.error(R.string.search_content_cannot_empty);
            return;
        }

        // Drops the call while a request is in flight, so quick taps, or load-more during a fresh
        // search, send only one request.
        if (loading) return;
        loading = true;

        if (maxPage < page) {
            loading = false;
            adapter.loadMoreEnd(true);
            return;
        }
        // Only a first page shows the loading status; load-more relies on the adapter's own
        // footer.
        if(page <= 1){
            // loading status
            statusView.setStatus(1);
        }
        // Stored before the request, so load-more and retry use this keyword even if the request
        // fails.
        keyword = newKeyword;
        HttpMaster.INSTANCE.request(new MaterialSearchRequest(keyword, page), CachePolicy.ONLY_NET,
                new HttpCallback<MaterialListRsp>() {
                    @Override
                    public void onFailure(DataFrom from, HttpError error) {
                        // Callbacks can arrive after the activity is destroyed; no views are
                        // touched then.
                        if (isSessionDestroyed()) return;

                        if (loadMore) adapter.loadMoreFail();

                        // Only failures reported from the network clear loading and update the
                        // screen.
                        if (from == DataFrom.Net) {
                            loading = false;
                            // Code -10001 gets the network-unavailable text and toast; any other
                            // code shows the retry text and a toast with the code and message.
                            if (error.code == -10001) {
                                showError(loadMore, R.string.network_unavailable);
                                ToastUtils.error(R.string.str_null_network);
                            } else {
                                showError(loadMore, R.string.cui_msv_load_failed_and_retry);
                                ToastUtils.error(ResourceUtils.getString(R.string.load_data_failed_with_reason, error.code, error.message));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(DataFrom from, MaterialListRsp rsp) {
                        if (isSessionDestroyed()) {
                            return;
                        }
                        loading = false;

                        // A null response is treated like a failed load and shows the retry text.
                        if (rsp == null) {
                            showError(loadMore, R.string.cui_msv_load_failed_and_retry);
                        } else if (!CollectionUtils.empty(rsp.list)) {
                            showResults(rsp.list, loadMore);
                            finishLoadMore(loadMore);

                            // currentPage and maxPage change only on a non-empty page, so a failed
                            // or empty load-more leaves the next page number as it was.
                            currentPage = page;
                            maxPage = rsp.totalPageCount;
                        } else {
                            // An empty page shows the no-results text on a fresh search; on
                            // load-more it keeps the items already shown and ends paging.
                            showResults(null, loadMore);
                            showEmptyOrEnd(loadMore);
                        }
                    }
                });
        // Runs right after the request is sent, before any response arrives.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        EventStatistics.onEvent("SearchBtnClick");
    }

    private void showResults(List<MaterialItem> result, boolean isLoadMore) {
        if (isLoadMore) {
            // A null list is replaced with an empty one, so the adapter never gets null.
            adapter.addData(result == null ? new ArrayList<MaterialItem>() : result);
        } else {
            adapter.setNewData(result == null ? new ArrayList<MaterialItem>() : result);
        }
    }

    /**
     * Load-more failures show in the adapter footer; a first-page failure takes over the status
     * view with the given text.
     */
    private void showError(boolean isLoadMore, int errorMsgRes) {
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            statusView.setErrorText(errorMsgRes);
            statusView.setStatus(2);
        }
    }

    private void finishLoadMore(boolean isLoadMore) {
        if (!isLoadMore) {
            // A fresh result list scrolls back to the top; appended pages keep the scroll
            // position.
            mRecyclerView.scrollToPosition(0);
        }
        adapter.loadMoreComplete();
    }

    private void showEmptyOrEnd(boolean isLoadMore) {
        if (isLoadMore) {
            adapter.loadMoreEnd(true);
        } else {
            statusView.setEmptyText(getString(R.string.has_no_search_content));
            statusView.setStatus(0);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onBeforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onAfterTextChanged(Editable editable) {
        // Only hides the button here; in this class it is shown again in onClick for the edit
        // field.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            deleteKeywordBtn.setVisibility(View.GONE);
        }
        searchEdit.setHint(R.string.search_edit_hit);
        searchEdit.setCursorVisible(true);
    }


}
