/*
 * Declares the controls a pull-to-refresh container offers: starting and finishing refresh and
 * load-more, replacing the header and footer views, and switching refresh or load-more on or off.
 */
package com.bi.minivideo.widget.refreshlayout;

import com.bi.minivideo.widget.refreshlayout.footer.VHFooterView;
import com.bi.minivideo.widget.refreshlayout.header.VHHeaderView;

public interface IRefreshLayout {


    void startRefresh();

    void startLoadMore();

    void finishRefresh();

    void finishLoadMore();

    void setHeaderView(VHHeaderView headerView);

    void setFooterView(VHFooterView footerView);

    /**
     * 设置是否开启刷新功能
     * @param isEnable
     */
    void setRefreshEnable(boolean isEnable);

    /**
     * 设置是否开启上提加载功能
     * @param isEnable
     */
    void setLoadMoreEnable(boolean isEnable);
}
