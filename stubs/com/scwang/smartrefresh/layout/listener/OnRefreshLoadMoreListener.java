// Stand-in for SmartRefreshLayout 1.x (not served): told of both a refresh and a load-more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
