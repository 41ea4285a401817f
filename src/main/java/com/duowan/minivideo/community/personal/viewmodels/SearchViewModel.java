/*
 * Runs a keyword search through SearchRepository and hands the outcome to every registered
 * listener as a SearchResponse. search picks the keyword, reports it, then subscribes on the io
 * scheduler and delivers on the main thread, bound to the request's fragment until DESTROY.
 * onSearchResult and onSearchFailure each build a fresh response, notify the listeners, and send a
 * result statistic with the offset, feed count and elapsed time. Listeners stay in one list for
 * the view model's life, and addListener skips duplicates.
 */
package com.duowan.minivideo.community.personal.viewmodels;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.search.SearchData;
import com.duowan.minivideo.data.bean.search.SearchResult;
import com.duowan.minivideo.data.bean.search.SearchResultRoot;
import com.duowan.minivideo.data.http.SearchRepository;
import com.duowan.minivideo.data.statistic.StatisticsReport;
import com.duowan.minivideo.main.camera.edit.model.User;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends ViewModel{
    public static class SearchResponse {
        /**
         * Starts at 1 and is set to 0 only when the result has feeds or users, so every early exit
         * delivers code 1 with data and users null.
         */
        public int code = 1;
        public List<RecommendFeed> data;
        public List<User> users;
        public boolean isFromHistory;
        public boolean feedsIsEnd = false;
    }

    public static class SearchRequest {
        /**
         * Takes precedence over searchKeysTag whenever it is non-empty.
         */
        public String keyword;
        public String searchKeysTag;
        public int offset;
        public boolean isFromHistory;
        public long videoResid;
        public long videoUid;
        /**
         * Must be non-null: search calls bindUntilEvent on it, so the subscription is dropped once
         * this fragment reaches DESTROY.
         */
        public RxFragment fragment;

        /**
         * True when either the typed keyword or the tag is non-empty, the same rule search uses
         * to pick a keyword.
         */
        public boolean hasKeyword() {
            return !TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(searchKeysTag);
        }
    }

    public interface ResultListener {
        void onResult(SearchResponse response);
    }


    /**
     * Shared by all searches. Each listener gets every response, including ones for requests made
     * by other callers.
     */
    private List<ResultListener> listeners = new ArrayList<>();

    public void addListener(ResultListener resultListener) {
        // contains uses equals, so registering the same listener twice still gives one callback
        // per response.
        if (listeners.contains(resultListener)) {
            return;
        }
        listeners.add(resultListener);
    }

    private void notifyListeners(SearchResponse response) {
        // Listeners are called in registration order. Results arrive on the main thread, so
        // callbacks run there too.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResult(response);
        }
    }

    public void search(SearchRequest searchRequest) {
        // Example: keyword "dog" with tag "cat" searches "dog"; keyword "" with tag "cat" searches
        // "cat".
        String keyword = !TextUtils.isEmpty(searchRequest.keyword) ? searchRequest.keyword : searchRequest.searchKeysTag;
        // With both empty nothing is reported and no listener is notified, so a caller waiting for
        // onResult gets no call.
        if (TextUtils.isEmpty(keyword)) {
            MLog.debug("SearchViewModel", "search keyWord is Empty");
            return;
        }
        // The keyword is reported before the request, so it counts even if the request later
        // fails.
        StatisticsReport.PlayReporter.reportSearchKeyword(keyword);

        // Start time for the elapsed-time value sent as key4 in the result statistic.
        final long requestTime = System.currentTimeMillis();
        SearchRepository.instance().search(keyword, searchRequest.offset, searchRequest.videoResid, searchRequest.videoUid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(searchRequest.fragment.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(searchResultRoot -> onSearchResult(searchRequest, requestTime, searchResultRoot),
                throwable -> onSearchFailure(searchRequest, requestTime, throwable));
    }

    private void onSearchResult(SearchRequest searchRequest, long requestTime, SearchResultRoot<SearchResult> searchResultRoot) throws Exception {
        SearchResponse searchResponse = new SearchResponse();
        searchResponse.isFromHistory = searchRequest.isFromHistory;
        // Missing body, non-zero server code and missing result all notify with the default
        // response (code 1) and send no statistic.
        if (searchResultRoot.data == null) {
            notifyListeners(searchResponse);
            return;
        }
        if (searchResultRoot.data.code != 0) {
            notifyListeners(searchResponse);
            return;
        }
        SearchData data = searchResultRoot.data.result;
        if (data == null) {
            notifyListeners(searchResponse);
            return;
        }
        // Empty is only when both lists are empty. This path still reports key1 "1", like a
        // success, with key3 "0".
        if (FP.empty(data.feeds) && FP.empty(data.users)) {
            notifyListeners(searchResponse);
            Property property = new Property();
            property.putString("key1", "1");
            property.putString("key2", searchRequest.offset + "");
            property.putString("key3", 0 + "");
            property.putString("key4", (System.currentTimeMillis() - requestTime) + "");
            property.putString("key6", "");
            StatisticsReport.PlayReporter.reportSearchResult(property);
            return;
        }
        // Feeds can be null while users are present; an empty list then makes the loop a no-op and
        // response.data an empty list.
        List<RecommendFeed> feeds = data.feeds != null ? data.feeds : new ArrayList<>();
        for (int i = 0; i < feeds.size(); i++) {
            RecommendFeed feed = feeds.get(i);
            // Each feed's videoInfo is changed in place, so it must be non-null for every feed.
            feed.videoInfo.isLiked = feed.isLikedVideo();
            feed.videoInfo.playFrom = 15;
            feed.videoInfo.snapshotUrl = feed.videoInfo.getOssSnapshotUrl();
            feeds.set(i, feed);
        }
        searchResponse.code = 0;
        searchResponse.data = feeds;
        searchResponse.users = data.users;
        searchResponse.feedsIsEnd = data.feedsIsEnd;
        notifyListeners(searchResponse);
        // Sent after the listeners run. key3 counts feeds only, not users. Example: offset 20, 10
        // feeds, 350 ms gives key2 "20", key3 "10", key4 "350".
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", searchRequest.offset + "");
        property.putString("key3", feeds.size() + "");
        property.putString("key4", (System.currentTimeMillis() - requestTime) + "");
        property.putString("key6", "");
        StatisticsReport.PlayReporter.reportSearchResult(property);
    }

    /**
     * Any error from the request lands here. Listeners get the default response (code 1), and the
     * statistic uses key1 "0" with the throwable's text in key6.
     */
    private void onSearchFailure(SearchRequest searchRequest, long requestTime, Throwable throwable) throws Exception {
        SearchResponse searchResponse = new SearchResponse();
        searchResponse.isFromHistory = searchRequest.isFromHistory;
        notifyListeners(searchResponse);
        Property property = new Property();
        property.putString("key1", "0");
        property.putString("key2", searchRequest.offset + "");
        property.putString("key3", 0 + "");
        property.putString("key4", (System.currentTimeMillis() - requestTime) + "");
        property.putString("key6", throwable.toString());
        StatisticsReport.PlayReporter.reportSearchResult(property);
    }

    /**
     * Only calls super; listeners and subscriptions are not touched here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
