/*
 * Callbacks a search presenter uses to drive its screen: loading, empty and error states, toasts
 * and messages, and search results shown or appended with load-more signals.
 */
package com.yy.bimodule.music.view;

import com.yy.bimodule.music.bean.MusicEntry;

import java.util.List;

/**
 * The search screen as its presenter sees it.
 */
public interface SearchView {
    void showLoading();

    void hideLoading();

    void onReload();

    void showEmptyView();

    void showErrorView();

    void showNetworkErrorView();

    void showToast(int resId);

    void showToastText(CharSequence text);

    void showMessage(String message);

    void onMusicListLoaded(List<MusicEntry> list);

    void showSearchResult(List<MusicEntry> list);

    void appendSearchResult(List<MusicEntry> list);

    void loadMoreEnd(boolean gone);

    void loadMoreComplete();

    void loadMoreFail();
}
