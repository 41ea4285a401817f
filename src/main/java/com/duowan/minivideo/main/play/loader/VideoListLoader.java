/*
 * Fetches pages of videos from the repository that matches sourceType, maps each reply to a Page
 * of RecommendFeed items with an end flag, and hands the page to the LoadCallback. load starts at
 * most one request at a time, runs it on an io thread and delivers the result to onPage on the
 * main thread. onPage stamps each video with the source and remembers the page's resids for the
 * next recommend request. It also updates loadedCount and hasMore; a failure, an empty page or a
 * duplicate page sets hasMore to false.
 */
package com.duowan.minivideo.main.play.loader;

import android.content.Context;

import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.bean.search.SearchDataFlyWeight;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.SearchRepository;
import com.duowan.minivideo.data.http.repository.VideoActionRepository;
import com.duowan.minivideo.data.http.repository.VideoInfoRepository;
import com.yy.mobile.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The pages of the list the play screen was opened on, by its source: 2 the recommended feed,
 * 8 and 10 a user's videos, 16 the videos a user liked, 15 the videos of a search.
 */
public class VideoListLoader implements VideoLoader {
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * What the caller wants from one load. Only refresh, offset and searchData are read here; the
     * source comes from the constructor.
     */
    public static class LoadParams {
        /** true: the page after offset; false: the list from its start. */
        public boolean refresh;
        public int offset;
        public int sourceType;
        public SearchDataFlyWeight searchData;
    }

    private final Context context;
    private int page;
    private final int pageSize;
    private final long uid;
    private final int sourceType;
    private final LoadCallback callback;
    private int loadedCount;
    /**
     * True until a load ends the list or fails. A later successful page sets it again from that
     * page's end flag.
     */
    private boolean hasMore = true;
    private Disposable request;
    /**
     * The resids of the last non-empty page, sent with the next recommend request.
     */
    private List<Long> lastResIds = new ArrayList<>();

    public VideoListLoader(Context context, int page, int pageSize, long uid, int sourceType, LoadCallback callback) {
        this.context = context;
        this.page = page;
        // A page size of 0 or less falls back to 20.
        this.pageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
        this.uid = uid;
        this.sourceType = sourceType;
        this.callback = callback;
    }

    @Override
    public void load(LoadParams params) {
        // A load made while the previous subscription is still live is dropped, not queued.
        if (request != null && !request.isDisposed()) {
            return;
        }
        // offset is used only when refresh is true; otherwise the list is fetched from 0.
        int offset = params.refresh ? params.offset : 0;
        Observable<Page> pages = request(params, offset);
        // There is no request for this source (an unknown sourceType, or a search without keys),
        // so the list ends with an empty page.
        if (pages == null) {
            hasMore = false;
            callback.onResult(false, new ArrayList<RecommendFeed>());
            return;
        }
        request = pages.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPage, e -> {
                    // A failed request ends the list before the error is passed on.
                    hasMore = false;
                    callback.onError(e);
                });
    }

    private Observable<Page> request(LoadParams params, int offset) {
        switch (sourceType) {
            case 2:
                // The recommended feed reports its end by a feed size of 0.
                return RecommendRepository.instance()
                        .getRecommendVideos(offset, AccountHelper.getUid(), lastResIds, CommonUtils.getCommonTraceId(),
                                RecommendRepository.instance().getRecommendContext(AccountHelper.getUid(), 2))
                        .map(result -> new Page(result.getFeeds() == null ? new ArrayList<RecommendFeed>() : result.getFeeds(),
                                result.getFeedSize() == 0));
            case 8:
            case 10:
                return VideoInfoRepository.instance().getVideoInfoByUid(uid, offset, pageSize)
                        .map(result -> {
                            // A missing reply or a non-zero code is thrown, which reaches the
                            // callback's onError.
                            if (result.data == null || result.data.code != 0) {
                                throw new IllegalStateException("user videos: " + (result.data == null ? "no data" : result.data.message));
                            }
                            List<VideoInfoResp> videos = result.data.videoInfos == null ? new ArrayList<VideoInfoResp>() : result.data.videoInfos;
                            // A short page is the last one: with pageSize 20, a reply of 13 videos
                            // ends the list.
                            return new Page(toFeeds(videos), videos.size() < pageSize);
                        });
            case 16:
                return VideoActionRepository.INSTANCE.getLikeVideosByUid(uid, offset, pageSize).toObservable()
                        .map(result -> new Page(toFeeds(result.list), result.isEnd || result.list.size() < pageSize));
            case 15:
                // Without search data in the params, the shared SearchDataFlyWeight instance
                // supplies the keys, resid and uid.
                SearchDataFlyWeight search = params.searchData != null ? params.searchData : SearchDataFlyWeight.getInstance();
                if (search.getSearchKeys() == null) {
                    return null;
                }
                return SearchRepository.instance().search(search.getSearchKeys(), offset, search.getVideoResid(), search.getVideoUid())
                        .map(result -> {
                            if (result.data == null || result.data.result == null) {
                                throw new IllegalStateException("search: no result");
                            }
                            List<RecommendFeed> feeds = result.data.result.feeds == null ? new ArrayList<RecommendFeed>() : result.data.result.feeds;
                            return new Page(feeds, result.data.result.feedsIsEnd);
                        });
            default:
                return null;
        }
    }

    private void onPage(Page result) {
        List<RecommendFeed> feeds = result.feeds;
        for (RecommendFeed feed : feeds) {
            feed.videoInfo.playFrom = sourceType;
        }
        // An empty page keeps the previous resids.
        if (!feeds.isEmpty()) {
            lastResIds = new ArrayList<>();
            for (RecommendFeed feed : feeds) {
                lastResIds.add(feed.videoInfo.resid);
            }
        }
        // An empty page, or one whose items the screen already shows, ends the list. It reaches
        // the callback as an empty list, not as the fetched feeds.
        if (feeds.isEmpty() || callback.isDuplicate(feeds)) {
            hasMore = false;
            callback.onResult(false, new ArrayList<RecommendFeed>());
            return;
        }
        page++;
        loadedCount += feeds.size();
        // The callback gets true while more pages may follow.
        hasMore = !result.isEnd;
        callback.onResult(hasMore, feeds);
    }

    /**
     * Wraps each video in a new RecommendFeed, keeping their order.
     */
    private static List<RecommendFeed> toFeeds(List<VideoInfoResp> videos) {
        List<RecommendFeed> feeds = new ArrayList<>();
        for (VideoInfoResp video : videos) {
            RecommendFeed feed = new RecommendFeed();
            feed.videoInfo = video;
            feeds.add(feed);
        }
        return feeds;
    }

    @Override
    public int getLoadedCount() {
        return loadedCount;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    private static final class Page {
        final List<RecommendFeed> feeds;
        final boolean isEnd;

        Page(List<RecommendFeed> feeds, boolean isEnd) {
            this.feeds = feeds;
            this.isEnd = isEnd;
        }
    }
}
