package com.yy.bimodule.music.view;

import com.yy.bimodule.music.bean.MusicEntry;

import java.util.List;

/**
 * One category page as its presenter sees it. ptr/refresh flags say whether a pull-down refresh
 * (true) or a load-more (false) is meant.
 */
public interface MusicListView2 {
    void onLoadingState(boolean ptrEnable);

    void onRefreshComplete(boolean isPtrComplete);

    void loadMoreEnd();

    void showToast(String msg, boolean isLong);

    void showToast(int msgResId, boolean isLong);

    void showErrorView(boolean savedDataEmpty);

    void prepareEntries(List<MusicEntry> entries, boolean isCachedData, boolean isRefresh);

    void applyData(List<MusicEntry> entries, boolean isCachedData, boolean isRefresh);
}
