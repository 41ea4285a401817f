package com.duowan.minivideo.widget.refreshlayout.header;

import android.view.View;

/**
 * The pull-to-refresh header that VHRefreshLayout shows above its content. Sizes are in pixels.
 */
public interface RefreshHeader {

    /** How far the content must be pulled before a release starts a refresh. */
    int getDistanceToStartRefresh();

    /** The space the header keeps open while refreshing. */
    int getRefreshingSize();

    /** The content was pulled by distanceY. */
    void onMove(float distanceY);

    void onStartRefresh();

    void onStopRefresh();

    View getView();
}
