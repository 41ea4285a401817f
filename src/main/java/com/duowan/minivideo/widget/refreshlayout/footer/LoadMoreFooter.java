package com.duowan.minivideo.widget.refreshlayout.footer;

import android.view.View;

/**
 * The load-more footer that VHRefreshLayout shows after its content. Sizes are in pixels.
 */
public interface LoadMoreFooter {

    /** The farthest the footer can be pulled into view. */
    int getMaxSize();

    /** How far the content must be pulled before a release starts loading more. */
    int getDistanceToStartLoadMore();

    /** The space the footer keeps open while loading. */
    int getLoadingSize();

    /** How close to the end a scroll starts loading more by itself. */
    int getPullUpOffset();

    /** The content was pulled by distanceY. */
    void onMove(float distanceY);

    void onStartLoadMore();

    void onStopLoadMore();

    View getView();
}
