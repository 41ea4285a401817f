package com.bi.minivideo.widget.refreshlayout;

/**
 * refreshLayout must be assigned before run(), or run() throws a NullPointerException.
 */
class VHRefreshLayout$1 implements Runnable {
    VHRefreshLayout refreshLayout;

    @Override
    public void run() {
        refreshLayout.finishRefresh();
    }
}
