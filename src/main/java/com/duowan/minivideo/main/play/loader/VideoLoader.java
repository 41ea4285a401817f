package com.duowan.minivideo.main.play.loader;

/**
 * Loads the next pages of the play screen's list.
 */
public interface VideoLoader {

    void load(VideoListLoader.LoadParams params);

    /** The items its pages brought so far. */
    int getLoadedCount();

    boolean hasMore();
}
