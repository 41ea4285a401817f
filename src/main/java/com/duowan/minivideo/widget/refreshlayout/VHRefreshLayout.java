/*
 * Refresh layout that adapts this app's RefreshHeader, LoadMoreFooter, RefreshListener and
 * LoadMoreListener to anonymous b, c and e implementations handed to its base layout. Each adapter
 * forwards its calls to the wrapped object, and no state is kept beyond the stored listeners and
 * footer. setRefreshListener and setLoadMoreListener each hand super a fresh e wrapper: one
 * delivers both callbacks, and the other delivers only load-more and turns refresh off. aal and
 * aam return new DefaultHeaderView and DefaultFooterView instances.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.minivideo.widget.refreshlayout.footer.DefaultFooterView;
import com.duowan.minivideo.widget.refreshlayout.footer.LoadMoreFooter;
import com.duowan.minivideo.widget.refreshlayout.header.DefaultHeaderView;
import com.duowan.minivideo.widget.refreshlayout.header.RefreshHeader;

import net.lorvotia.kkrefreshlayout.KKRefreshLayout;
import net.lorvotia.kkrefreshlayout.b;
import net.lorvotia.kkrefreshlayout.c;
import net.lorvotia.kkrefreshlayout.d;
import net.lorvotia.kkrefreshlayout.e;

public class VHRefreshLayout extends KKRefreshLayout implements RefreshControl {
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Assigned by setFooterView(b) and by aam; setFooterView(LoadMoreFooter) calls super directly
     * and leaves it unchanged.
     */
    private b footerView;

    public VHRefreshLayout(Context context) {
        super(context);
    }

    public VHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * aag, aak and the enable setters below only delegate to the base layout.
     */
    @Override
    public void aag() {
        super.aag();
    }

    @Override
    public void aak() {
        super.aak();
    }

    @Override
    public void setRefreshEnable(boolean refreshEnable) {
        super.setRefreshEnable(refreshEnable);
    }

    @Override
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        super.setLoadMoreEnable(loadMoreEnable);
    }

    /**
     * Null is ignored and leaves the current footer in place. getMinLoadMoreSize maps to
     * getDistanceToStartLoadMore, av to onMove, sH to onStartLoadMore, aae to onStopLoadMore and
     * aaf to getPullUpOffset; the rest forward by the same name.
     */
    public void setFooterView(final LoadMoreFooter loadMoreFooter) {
        if (loadMoreFooter == null) {
            return;
        }
        super.setFooterView(new b() {
            @Override
            public View getView() {
                return loadMoreFooter.getView();
            }

            @Override
            public int getMaxSize() {
                return loadMoreFooter.getMaxSize();
            }

            @Override
            public int getMinLoadMoreSize() {
                return loadMoreFooter.getDistanceToStartLoadMore();
            }

            @Override
            public int getLoadingSize() {
                return loadMoreFooter.getLoadingSize();
            }

            @Override
            public void av(float v) {
                loadMoreFooter.onMove(v);
            }

            @Override
            public void sH() {
                loadMoreFooter.onStartLoadMore();
            }

            @Override
            public void aae() {
                loadMoreFooter.onStopLoadMore();
            }

            @Override
            public int aaf() {
                return loadMoreFooter.getPullUpOffset();
            }
        });
    }

    /**
     * Null is ignored. The adapter maps getMinRefreshSize to getDistanceToStartRefresh, av to
     * onMove, aag to onStartRefresh and aah to onStopRefresh.
     */
    public void setHeaderView(final RefreshHeader refreshHeader) {
        if (refreshHeader == null) {
            return;
        }
        super.setHeaderView(new c() {
            @Override
            public View getView() {
                return refreshHeader.getView();
            }

            @Override
            public int getMinRefreshSize() {
                return refreshHeader.getDistanceToStartRefresh();
            }

            @Override
            public int getRefreshingSize() {
                return refreshHeader.getRefreshingSize();
            }

            @Override
            public void av(float v) {
                refreshHeader.onMove(v);
            }

            @Override
            public void aag() {
                refreshHeader.onStartRefresh();
            }

            @Override
            public void aah() {
                refreshHeader.onStopRefresh();
            }
        });
    }

    @Override
    public void setFooterView(b footerView) {
        this.footerView = footerView;
        super.setFooterView(footerView);
    }

    @Override
    public void setHeaderView(c headerView) {
        super.setHeaderView(headerView);
    }

    @Override
    public void setPageView(d pageView) {
        super.setPageView(pageView);
    }

    /**
     * The wrapper reads the field at callback time and skips a null listener; onRefresh forwards
     * to onRefresh and yX to onLoadMore.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        super.setRefreshListener(new e() {
            @Override
            public void onRefresh() {
                if (VHRefreshLayout.this.refreshListener != null) {
                    VHRefreshLayout.this.refreshListener.onRefresh();
                }
            }

            @Override
            public void yX() {
                if (VHRefreshLayout.this.refreshListener != null) {
                    VHRefreshLayout.this.refreshListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setRefreshListener(e refreshListener) {
        super.setRefreshListener(refreshListener);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Turns refresh off before installing a wrapper whose onRefresh does nothing; yX calls the
        // stored listener with no null check, so a non-null listener is expected.
        setRefreshEnable(false);
        this.loadMoreListener = loadMoreListener;
        super.setRefreshListener(new e() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void yX() {
                VHRefreshLayout.this.loadMoreListener.onLoadMore();
            }
        });
    }

    /**
     * Each call builds a new DefaultHeaderView.
     */
    @Override
    protected c aal() {
        return new DefaultHeaderView(getContext());
    }

    @Override
    protected b aam() {
        // Also stores the new default footer in footerView.
        footerView = new DefaultFooterView(getContext());
        return footerView;
    }

    @Override
    protected d aan() {
        return super.aan();
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Calls aak() (the refresh's finish) on layout, which must be set before run().
     */
    static class FinishRefreshTask implements Runnable {
        VHRefreshLayout layout;

        @Override
        public void run() {
            layout.aak();
        }
    }
}
