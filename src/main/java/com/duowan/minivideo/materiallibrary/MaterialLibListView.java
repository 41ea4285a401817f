/*
 * Callbacks the list presenter makes on its page. One answer may trigger several in turn, e.g.
 * setNewData, then showEmptyRetry, then refreshComplete on an empty pull-down.
 */
package com.duowan.minivideo.materiallibrary;

import com.duowan.minivideo.materiallibrary.bean.TuKuDetail;
import com.yy.framework.mvp.MvpView;

import java.util.List;

/**
 * One category page of the material library, as its presenter drives it.
 */
public interface MaterialLibListView extends MvpView {
    void showNetworkError();

    void showToast(String toast);

    /**
     * The presenter passes 1 when a first load begins.
     */
    void setStatus(int status);

    void showEmptyRetry(boolean empty);

    void showErrorRetry(boolean empty);

    void setNewData(List<TuKuDetail> data);

    void addData(List<TuKuDetail> data);

    void loadMoreEnd(boolean gone);

    void loadMoreComplete();

    void loadMoreFail();

    void refreshComplete();

    void setHeaderTags(List<String> headerTags);
}
