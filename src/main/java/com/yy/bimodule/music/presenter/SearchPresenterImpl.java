/*
 * Runs music searches through a SearchModel and delivers the results to a SearchView. setKeyword
 * starts a refresh load and loadMore starts an append load. Failures are handled directly in the
 * model callback. Successful results take two hops: they are queued on a handler bound to the
 * worker looper, then posted to the main looper, where dispatchResult either replaces or appends
 * the shown list. release() must be called to drop queued messages, cancel pending main-thread
 * dispatches and cancel the model.
 */
package com.yy.bimodule.music.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.bimodule.music.R;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.bean.MusicResponse;
import com.yy.bimodule.music.model.SearchModel;
import com.yy.bimodule.music.net.callback.Callback;
import com.yy.bimodule.music.util.PrefsUtils;
import com.yy.bimodule.music.view.SearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenterImpl extends SearchPresenter {
    private Context mContext;
    private SearchModel searchModel;

    private long requestSeq;

    private String searchKeyword;

    private SearchHandler searchHandler;

    private Handler mainHandler;
    /**
     * Holds the last main-thread dispatch still queued, so a newer refresh result or release() can
     * cancel it before it runs.
     */
    private Runnable pendingRunnable = null;

    /**
     * FIRST_IN and PULL_DOWN are both treated as refreshes, with a loading indicator and the list
     * replaced. PULL_UP appends to the list. No other constant is checked in this class.
     */
    public enum LoadType {
        FIRST_IN,//首次进入
        PULL_DOWN,//下拉刷新
        PULL_UP,//上拉加载
        CACHE_PRIORITY,
        ONLY_CACHE
    }

    /**
     * The application context is kept so the presenter does not hold the caller's context.
     * searchHandler runs on the looper from getWorkerThread(), and mainHandler posts to the UI
     * thread.
     */
    public SearchPresenterImpl(Context context, SearchView musicListView) {
        super(musicListView);
        this.mContext = context.getApplicationContext();
        searchHandler = new SearchHandler(getWorkerThread().getLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void release() {
        super.release();
        // Removes queued result messages (what == 1) before the handler is dropped, so no result
        // reaches showMusicList after release.
        searchHandler.removeMessages(1);
        searchHandler = null;
        // Cancels queued dispatches so the view gets no list update after release.
        if (pendingRunnable != null) {
            // Passing null removes every callback and message on mainHandler, not only the last
            // pendingRunnable. pendingRunnable is never reset after it runs, so this happens once
            // any result has been posted.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (searchModel != null) {
            searchModel.cancel();
        }
    }

    @Override
    public void setSearchModel(SearchModel searchModel) {
        this.searchModel = searchModel;
    }

    @Override
    public void setKeyword(String key) {
        // Each new keyword resets requestSeq. Only non-blank keywords go into history, but the
        // refresh load runs even for a null or blank keyword.
        this.searchKeyword = key;
        requestSeq = 0;
        if (key != null && key.trim().length() > 0) {
            saveSearchHistory(key);
        }
        loadData(LoadType.PULL_DOWN);
    }

    @Override
    public void loadMore() {
        loadData(LoadType.PULL_UP);
    }

    /**
     * Does nothing if either the view or the model is missing. Only refresh types show the loading
     * indicator, so a PULL_UP load leaves the current list visible while it runs.
     */
    private void loadData(final LoadType loadType) {
        if (searchView == null || searchModel == null) {
            return;
        }
        if (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN) {
            searchView.showLoading();
        }
        searchModel.load(searchKeyword, new Callback<MusicResponse>() {
            @Override
            public boolean isViewDetached() {
                return searchView == null;
            }

            @Override
            public void onError(int error, String message, boolean notifyUser) {
                // For PULL_UP, error -20005 shows a toast and any other code shows
                // ms_load_failed_by filled with the code. For a refresh, -20005 shows the empty
                // view and any other code shows the error view.
                searchView.hideLoading();
                if (loadType == LoadType.PULL_UP) {
                    searchView.loadMoreFail();
                    if(error==-20005)
                    {
                        searchView.showToast(R.string.load_nor_net_null);
                    }
                    else
                    {
                        searchView.showMessage(mContext.getString(R.string.ms_load_failed_by, error));
                    }
                } else {
                    searchView.onReload();
                    if(error==-20005)
                    {
                        searchView.showEmptyView();
                    }
                    else
                    {
                        searchView.showErrorView();
                    }

                }
            }

            @Override
            public void onServerError(int error, String message, boolean notifyUser) {
                // For PULL_UP, a non-empty server message is shown; otherwise the code is
                // formatted into ms_load_failed_by. A refresh only calls onReload and shows
                // neither the empty view nor the error view.
                searchView.hideLoading();
                if (loadType == LoadType.PULL_UP) {
                    searchView.loadMoreFail();
                    if (message != null && message.length() > 0) {
                        searchView.showMessage(message);
                    } else {
                        searchView.showMessage(mContext.getString(R.string.ms_load_failed_by, error));
                    }
                } else {
                    searchView.onReload();
                }
            }

            @Override
            public void onSuccess(int code, MusicResponse data, boolean notifyUser) {
                // A null response or null entry list becomes an empty ArrayList, so the rest of
                // the path always gets a non-null list.
                List<MusicEntry> entrys = data != null && data.musicEntries != null ? data.musicEntries : new ArrayList<MusicEntry>();
                Message message = new Message();
                message.what = 1;
                // The array order (list, notifyUser, loadType) must match the unpacking order in
                // SearchHandler.handleMessage.
                message.obj = new Object[]{entrys, notifyUser, loadType};
                searchHandler.sendMessage(message);
            }
        });
    }

    /**
     * 保存搜索记录
     *
     * @param key
     */
    public void saveSearchHistory(String key) {
        // Writes under the same "SearchHistory" key that getSearchHistory and clearSearchHistory
        // read and clear.
        PrefsUtils.putString(mContext, "SearchHistory", key);
    }

    /**
     * 获取历史记录
     *
     * @return
     */
    @Override
    public ArrayList<String> getSearchHistory() {
        return PrefsUtils.getStringList(mContext, "SearchHistory");
    }

    /**
     * 清除记录
     */
    @Override
    public void clearSearchHistory() {
        PrefsUtils.clear(mContext, "SearchHistory");
    }

    /**
     * Static, and holding the presenter only through a WeakReference, so a queued message does not
     * keep the presenter reachable. A message that arrives after the presenter is collected is
     * dropped.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<SearchPresenterImpl> presenterRef;

        public SearchHandler(Looper looper, SearchPresenterImpl presenter) {
            super(looper);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 1) {
                SearchPresenterImpl presenter = presenterRef.get();
                if (presenter == null) {
                    return;
                }
                if (msg.obj instanceof Object[]) {
                    Object[] data = (Object[]) msg.obj;
                    // Anything other than a three-element Object[] is ignored. The presenter
                    // reference is read again just before the call.
                    if (data.length == 3) {
                        ArrayList<MusicEntry> musicEntrys = (ArrayList<MusicEntry>) data[0];
                        boolean notifyUser = (Boolean) data[1];
                        LoadType loadType = (LoadType) data[2];
                        presenter = presenterRef.get();
                        if (presenter != null) {
                            presenter.showMusicList(musicEntrys, notifyUser, loadType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker looper when called from SearchHandler, so onMusicListLoaded is called on
     * that thread. The view update itself is posted to the main thread. The second argument
     * arrives as the notifyUser flag.
     */
    public void showMusicList(final List<MusicEntry> cho, final boolean hasMore, final LoadType loadType) {
        final List<MusicEntry> result = cho;
        if (searchView != null) {
            ((SearchView) searchView).onMusicListLoaded(result);
        }

        if (mainHandler != null) {
            // A refresh result supersedes an earlier one that has not run yet, which is
            // cancelled. PULL_UP results are queued after it.
            if (pendingRunnable != null && (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN)) {
                mainHandler.removeCallbacks(pendingRunnable);
            }

            // Every result replaces pendingRunnable, so only the latest post can be cancelled. For
            // example: refresh A is posted, then refresh B arrives before A runs, so A is removed
            // and B is posted. A later PULL_UP C does not remove B, and both run in order.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    dispatchResult(cho,hasMore,loadType);
                }
            };
            mainHandler.post(pendingRunnable);
        }
    }

    /**
     * Runs on the main thread. Both branches call loadMoreEnd(false). Load types other than the
     * three checked here change nothing.
     */
    private void dispatchResult(List<MusicEntry> result, boolean notifyUser, LoadType loadType) {
        if (searchView != null) {
            if (loadType == LoadType.FIRST_IN | loadType == LoadType.PULL_DOWN) {
                ((SearchView) searchView).showSearchResult(result);
                searchView.hideLoading();
                searchView.onReload();

                searchView.loadMoreEnd(false);

            } else if (loadType == LoadType.PULL_UP) {
                ((SearchView) searchView).appendSearchResult(result);
                searchView.loadMoreComplete();

                searchView.loadMoreEnd(false);
            }
        }
    }
}
