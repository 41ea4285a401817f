/*
 * Adapts the library's KKRefreshLayout to the app's IRefreshLayout contract. Refresh and load-more
 * controls pass straight to the superclass. The app's VHHeaderView and VHFooterView are wrapped in
 * anonymous IHeaderView and IFooterView adapters that forward every callback, with the threshold
 * getters mapped to differently named methods. a() and b() return new default header and footer
 * instances. Listeners are adapted too: setRefreshListener takes a listener with both callbacks,
 * while setLoadMoreListener takes one that only loads more and turns refresh off first.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bi.minivideo.widget.refreshlayout.footer.DefaultFooterView;
import com.bi.minivideo.widget.refreshlayout.footer.VHFooterView;
import com.bi.minivideo.widget.refreshlayout.header.DefaultHeaderView;
import com.bi.minivideo.widget.refreshlayout.header.VHHeaderView;

import net.lorvotia.kkrefreshlayout.IFooterView;
import net.lorvotia.kkrefreshlayout.IHeaderView;
import net.lorvotia.kkrefreshlayout.IPageView;
import net.lorvotia.kkrefreshlayout.KKRefreshLayout;
import net.lorvotia.kkrefreshlayout.KKRefreshListener;

public class VHRefreshLayout extends KKRefreshLayout implements IRefreshLayout {

    public VHRefreshLayout(Context context) {
        super(context);
    }

    public VHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The IRefreshLayout control methods below add nothing to KKRefreshLayout; they only satisfy
     * the interface with the library's own behaviour.
     */
    @Override
    public void startRefresh() {
        super.startRefresh();
    }

    @Override
    public void startLoadMore() {
        super.startLoadMore();
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        super.finishLoadMore();
    }

    @Override
    public void setRefreshEnable(boolean isEnable) {
        super.setRefreshEnable(isEnable);
    }

    @Override
    public void setLoadMoreEnable(boolean isEnable) {
        super.setLoadMoreEnable(isEnable);
    }

    /**
     * A null footer is ignored and leaves the current one in place. The adapter keeps the
     * VHFooterView and calls it on each library callback, so the library's minimum load-more size
     * is the view's getDistanceToStartLoadMore(). Because super is called directly, the
     * IFooterView overload below is bypassed and the footerView field stays unchanged.
     */
    @Override
    public void setFooterView(final VHFooterView footerView) {
        if (footerView == null) {
            return;
        }
        super.setFooterView(new IFooterView() {
            @Override
            public View getView() {
                return footerView.getView();
            }

            @Override
            public int getMaxSize() {
                return footerView.getMaxSize();
            }

            @Override
            public int getMinLoadMoreSize() {
                return footerView.getDistanceToStartLoadMore();
            }

            @Override
            public int getLoadingSize() {
                return footerView.getLoadingSize();
            }

            @Override
            public void onScroll(float scrollY) {
                footerView.onScroll(scrollY);
            }

            @Override
            public void showLoading() {
                footerView.showLoading();
            }

            @Override
            public void showNoMore() {
                footerView.showNoMore();
            }

            @Override
            public int autoLoadOnEndSize() {
                return footerView.autoLoadOnEndSize();
            }
        });
    }

    /**
     * A null header is ignored. Otherwise the library's minimum refresh size maps to
     * getDistanceToStartRefresh(), and its start and stop calls reach the VHHeaderView, so the
     * header follows the layout's refresh state.
     */
    @Override
    public void setHeaderView(final VHHeaderView headerView) {
        if (headerView == null) {
            return;
        }
        super.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return headerView.getView();
            }

            @Override
            public int getMinRefreshSize() {
                return headerView.getDistanceToStartRefresh();
            }

            @Override
            public int getRefreshingSize() {
                return headerView.getRefreshingSize();
            }

            @Override
            public void onScroll(float scrollY) {
                headerView.onScroll(scrollY);
            }

            @Override
            public void startRefresh() {
                headerView.startRefresh();
            }

            @Override
            public void stopRefresh() {
                headerView.stopRefresh();
            }
        });
    }

    /**
     * Stores the footer in footerView before passing it to the library, so the field and the
     * library receive the same instance.
     */
    @Override
    public void setFooterView(IFooterView footer) {
        this.footerView = footer;
        super.setFooterView(footer);
    }

    @Override
    public void setHeaderView(IHeaderView header) {
        super.setHeaderView(header);
    }

    @Override
    public void setPageView(IPageView page) {
        super.setPageView(page);
    }

    /**
     * Builds a new DefaultHeaderView from the layout's context on every call.
     */
    @Override
    protected IHeaderView a() {
        return new DefaultHeaderView(getContext());
    }

    /**
     * Does the same as a() for the footer, and also stores the new DefaultFooterView in
     * footerView.
     */
    @Override
    protected IFooterView b() {
        footerView = new DefaultFooterView(getContext());
        return footerView;
    }

    @Override
    protected IPageView c() {
        return super.c();
    }

    private IFooterView footerView;

    private VHRefreshLayoutListener vhRefreshLayoutListener;

    /**
     * The adapter reads vhRefreshLayoutListener at callback time, not the argument, so a later
     * call replaces the target. A null listener installs an adapter that does nothing. This
     * installs through the same super.setRefreshListener as setLoadMoreListener.
     */
    public void setRefreshListener(final VHRefreshLayoutListener vhRefreshListener) {
        vhRefreshLayoutListener = vhRefreshListener;
        super.setRefreshListener(new KKRefreshListener() {
            @Override
            public void onRefresh() {
                if (vhRefreshLayoutListener != null) {
                    vhRefreshLayoutListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (vhRefreshLayoutListener != null) {
                    vhRefreshLayoutListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setRefreshListener(KKRefreshListener l) {
        super.setRefreshListener(l);
    }

    public interface VHRefreshLayoutListener {
        void onLoadMore();

        void onRefresh();
    }

    private LoadMoreListener loadMoreListener;

    /**
     * Refresh is switched off before the adapter is installed. The adapter's onRefresh is empty,
     * and its onLoadMore calls loadMoreListener with no null check, so the listener must be
     * non-null when load-more fires.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        setRefreshEnable(false);
        this.loadMoreListener = loadMoreListener;
        super.setRefreshListener(new KKRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                VHRefreshLayout.this.loadMoreListener.onLoadMore();
            }
        });
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * refreshLayout must be assigned before run() executes, since run() calls finishRefresh on it
     * directly.
     */
    static class FinishRefreshTask implements Runnable {
        VHRefreshLayout refreshLayout;

        @Override
        public void run() {
            refreshLayout.finishRefresh();
        }
    }
}
