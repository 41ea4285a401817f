package com.duowan.minivideo.widget.xrecyclerview;

import android.support.v4.util.LongSparseArray;

import com.duowan.minivideo.data.bean.RecommendFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of feeds that several screens share: the feed list shows it, the player screen opened
 * from it pages through the same list, and whoever adds, removes or loads more feeds tells the
 * screens through {@link LoadMoreListener}. There is one shared list for the recommended feed,
 * one for the park, and per user one for the user's videos and one for the released ones.
 */
public class FeedsDataManager<T> {

    /** Told when the shared list changed. */
    public interface LoadMoreListener {
        default void refreshList() {
        }

        default void refreshData() {
        }

        default void updateVideoCount() {
        }
    }

    private static final FeedsDataManager<RecommendFeed> recommend = new FeedsDataManager<>();
    private static final FeedsDataManager<RecommendFeed> park = new FeedsDataManager<>();
    private static final LongSparseArray<FeedsDataManager<RecommendFeed>> users = new LongSparseArray<>();
    private static final LongSparseArray<FeedsDataManager<RecommendFeed>> releases = new LongSparseArray<>();

    public List<T> feedList = new ArrayList<>();
    private final List<LoadMoreListener> listeners = new ArrayList<>();

    /** The recommended feed's list. */
    public static FeedsDataManager<RecommendFeed> getInstance() {
        return recommend;
    }

    public static FeedsDataManager<RecommendFeed> getRecommendInstance() {
        return recommend;
    }

    /** The list of the user's videos (the profile's and the player's opened from it). */
    public static synchronized FeedsDataManager<RecommendFeed> getInstance(long uid) {
        FeedsDataManager<RecommendFeed> m = users.get(uid);
        if (m == null) {
            m = new FeedsDataManager<>();
            users.put(uid, m);
        }
        return m;
    }

    public static FeedsDataManager<RecommendFeed> getUserInstance(long uid) {
        return getInstance(uid);
    }

    public static FeedsDataManager<RecommendFeed> getFeeds(long uid) {
        return getInstance(uid);
    }

    public static FeedsDataManager<RecommendFeed> createUserSource(long uid) {
        return getInstance(uid);
    }

    /** The list of the user's released videos (play source 16). */
    public static synchronized FeedsDataManager<RecommendFeed> getReleaseInstance(long uid) {
        FeedsDataManager<RecommendFeed> m = releases.get(uid);
        if (m == null) {
            m = new FeedsDataManager<>();
            releases.put(uid, m);
        }
        return m;
    }

    public static FeedsDataManager<RecommendFeed> createUserLikedSource(long uid) {
        return getReleaseInstance(uid);
    }

    /** The park's list (play source 15). */
    public static FeedsDataManager<RecommendFeed> getParkInstance() {
        return park;
    }

    public static FeedsDataManager<RecommendFeed> createLikedSource() {
        return park;
    }

    public int size() {
        return feedList.size();
    }

    public T get(int index) {
        return feedList.get(index);
    }

    /** A new feed (a video just published) goes first. */
    public void addFeed(T feed) {
        feedList.add(0, feed);
        notifyListeners();
    }

    public void addAll(List<T> feeds) {
        feedList.addAll(feeds);
        notifyListeners();
    }

    public boolean remove(T feed) {
        boolean removed = feedList.remove(feed);
        if (removed) {
            notifyListeners();
        }
        return removed;
    }

    public void reset() {
        feedList.clear();
        notifyListeners();
    }

    /** Empties the list and forgets it as the user's list. */
    public synchronized void clear(long uid) {
        reset();
        synchronized (FeedsDataManager.class) {
            if (users.get(uid) == this) {
                users.remove(uid);
            }
        }
    }

    public void addListener(LoadMoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoadMoreListener listener) {
        listeners.remove(listener);
    }

    public void addLoadMoreListener(LoadMoreListener listener) {
        addListener(listener);
    }

    public void removeLoadMoreListener(LoadMoreListener listener) {
        removeListener(listener);
    }

    public void notifyListeners() {
        for (LoadMoreListener l : new ArrayList<>(listeners)) {
            l.refreshList();
            l.refreshData();
            l.updateVideoCount();
        }
    }
}
