/*
 * Wraps a caller's adapter so that a pull-to-refresh header, an optional list of header views and
 * a load-more footer sit around its items. Touch handling is in onTouchEvent: it drags the refresh
 * header, and on release it fires onRefresh through LoadingListener. An idle scroll state can fire
 * onLoadMore. Finger direction and velocity are tracked so a delayed runnable can pick a play
 * position among visible items for OnScrollVideoListener. AppBarLayout state found on attach gates
 * the header gestures. DataObserver shifts every inner-adapter notification by the header count so
 * positions line up with the wrapper.
 */
package com.bi.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class FeedsRecyclerView extends RecyclerView {

    private static final String TAG = "FeedsRecyclerView";

    @Nullable
    private ArrowRefreshVisibleHeader refreshHeader;
    private View emptyView;
    @Nullable
    private View footerView;
    /**
     * Fixed at construction by calculateCenterY; it is not recomputed on rotation or resize.
     */
    private int centerY;

    private int footResId = 0;
    private boolean pullRefreshEnabled;
    private boolean loadMoreEnabled;
    /**
     * Owns the mapping between wrapper positions and inner-adapter positions; null until
     * setAdapter is called, and several methods dereference it without a check.
     */
    private FeedsRecyclerView.HeaderAndFooterAdapter wrapperAdapter;
    private VelocityTracker velocityTracker;
    /**
     * Id of the pointer whose velocity is read on ACTION_MOVE; -1 until the first ACTION_DOWN.
     */
    private int activePointerId = -1;
    /**
     * Velocity from the previous ACTION_MOVE, kept so calculatePlayDelay can compare the current
     * sample against it.
     */
    private float lastFlingVelocity = 0F;
    /**
     * Upper bound passed to computeCurrentVelocity, so velocities compared in calculatePlayDelay
     * never exceed the platform maximum.
     */
    private float maxFlingVelocity;
    private LoadingListener loadingListener;
    /**
     * Set when onLoadMore is fired and cleared only by setNoMore, so a second load cannot start
     * until the caller reports the result.
     */
    private boolean isLoadingMore = false;
    /**
     * Derived from the sign of the last ACTION_MOVE delta; it decides the scan direction and
     * tie-breaking in reportItemPosition.
     */
    private boolean isFingerMovingUp = true;
    private boolean noMore = false;
    private int refreshProgressStyle = -1;
    private int loadingMoreProgressStyle = -1;
    private ArrayList<View> headerViews = new ArrayList<>();
    private float lastRawY = -1; // 上一次触摸事件的屏幕Y坐标
    private final DataObserver dataObserver = new DataObserver();
    private ScrollAlphaChangeListener scrollAlphaChangeListener;
    private OnScrollVideoListener onScrollVideoListener;
    private ScrollCloseListener scrollCloseListener;

    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;
    private AppBarLayout attachedAppBarLayout;
    private AppBarStateChangeListener appBarStateChangeListener;
    /**
     * How many items before the end the last visible position must reach before onLoadMore fires;
     * 1 means the very last row.
     */
    private int limitNumberToCallLoadMore = 1;
    private int pendingFlingOffset = 0;
    private CustomFooterViewCallBack customFooterViewCallBack;

    /**
     * A single runnable instance, so removeCallbacks can cancel a pending idle report before a new
     * one is posted.
     */
    private Runnable idlePositionRunnable = this::reportIdlePosition;
    private Runnable scrollPositionRunnable;

    /**
     * Static, so every instance shares it; view types stored here are treated as header types and
     * are reserved against the inner adapter.
     */
    private static List<Integer> headerViewTypes = new ArrayList<Integer>();

    public FeedsRecyclerView(Context context) {
        this(context, null);
    }

    public FeedsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes must be read before initViews, because they decide whether the header and
        // footer are created at all.
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
        footResId = typedArray.getResourceId(R.styleable.XRecyclerView_footResId, 0);
        pullRefreshEnabled = typedArray.getBoolean(R.styleable.XRecyclerView_refresh_enable, true);
        loadMoreEnabled = typedArray.getBoolean(R.styleable.XRecyclerView_load_more_enable, true);
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        if (pullRefreshEnabled) {
            refreshHeader = new ArrowRefreshVisibleHeader(getContext());
            if (Build.MODEL.equals("2014501")) {
                // The progress style passed here is one above refreshProgressStyle for this single
                // Build.MODEL value.
                refreshHeader.setProgressStyle(refreshProgressStyle + 1);
            } else {
                refreshHeader.setProgressStyle(refreshProgressStyle);
            }
        }

        if (loadMoreEnabled) {
            footerView = new LoadingMoreFooter(getContext(), footResId);
            // The footer starts GONE and stays so until the footer view itself changes visibility.
            footerView.setVisibility(GONE);
        }

        maxFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMaximumFlingVelocity();
        calculateCenterY();
    }

    public @Nullable
    ArrowRefreshVisibleHeader getDefaultRefreshHeaderView() {
        // The ternary returns refreshHeader unchanged in both branches, so this is null exactly
        // when no header was created or set.
        return refreshHeader == null ? null : refreshHeader;
    }

    public @Nullable
    LoadingMoreFooter getDefaultFootView() {
        // Returns null when a custom footer view is installed, so callers can only drive the
        // default footer through this.
        return footerView == null ? null : (footerView instanceof LoadingMoreFooter ? ((LoadingMoreFooter) footerView) : null);
    }

    /**
     * default 1, if you set 3 you will call onLoadMore at the third last item.
     */
    public void setLimitNumberToCallLoadMore(int number) {
        this.limitNumberToCallLoadMore = number;
    }

    private View getHeaderView(int viewtype) {
        if (!isHeaderViewType(viewtype)) {
            return null;
        }
        ArrayList<View> headers = headerViews;
        if (headers == null) {
            return null;
        }
        // The view type minus 10002 is used directly as the index into headerViews.
        return headers.get(viewtype - 10002);
    }

    private boolean isHeaderViewType(int viewType) {
        // The headerViews size check makes every type count as non-header while the list is empty,
        // even if the shared static list holds it.
        return headerViews != null && FeedsRecyclerView.headerViewTypes != null && headerViews.size() > 0
                && FeedsRecyclerView.headerViewTypes.contains(viewType);
    }

    // view types reserved for the refresh header, the load-more footer and the header views
    private boolean isSpecialViewType(int viewType) {
        // Checked in getItemViewType, which throws if an inner adapter type lands on one of these
        // values.
        return viewType == 10000 || viewType == 10001
                || FeedsRecyclerView.headerViewTypes.contains(viewType);
    }

    public int getNoMoreHeight() {
        // A custom footer contributes 0.
        return footerView instanceof LoadingMoreFooter ? (((LoadingMoreFooter) footerView).getNoMoreHeight()) : 0;
    }

    /**
     * this method is only called by the app developer.
     */
    public void setNoMore(boolean noMore) {
        // Clearing isLoadingMore here is what re-arms the load-more trigger in
        // onScrollStateChanged. With noMore true, the trigger stays off until this is called again
        // with false.
        isLoadingMore = false;
        this.noMore = noMore;
        if (footerView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footerView).setState(this.noMore ? 2 : 1);
        } else if (customFooterViewCallBack != null) {
            // For a custom footer, the callback is the only place the no-more state reaches the
            // view.
            customFooterViewCallBack.onSetNoMore(footerView, noMore);
        }
    }

    public void setRefreshHeader(ArrowRefreshVisibleHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
    }

    /**
     * if you don't need it,please call setPullRefreshEnabled(false)
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Only read at touch time and in the adapter's position math. If the header was not
        // created in the constructor, enabling this later still leaves refreshHeader null.
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean getPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /**
     * if you don't need it,please call setLoadingMoreEnabled(false)
     */
    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadMoreEnabled = loadingMoreEnabled;
        // Disabling resets the default footer to state 1; getItemCount also drops the footer slot
        // because it reads loadMoreEnabled on each call.
        if (!loadingMoreEnabled) {
            if (footerView instanceof LoadingMoreFooter) {
                ((LoadingMoreFooter) footerView).setState(1);
            }
        }
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
        if (refreshHeader != null) {
            refreshHeader.setProgressStyle(style);
        }
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
        boolean isDefaultFooter = footerView instanceof LoadingMoreFooter;
    }

    public void setArrowImageView(int resid) {
        if (refreshHeader != null) {
            refreshHeader.setArrowImageView(resid);
        }
    }

    public void setRefreshHeaderMeasuredHeight(int measuredHeight) {
        if (refreshHeader != null) {
            refreshHeader.setMeasuredHeight(measuredHeight);
        }
    }

    @Deprecated
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Runs the observer once so the empty-view and list visibility match the current item
        // count right away.
        dataObserver.onChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (wrapperAdapter != null) {
            // Detaches from the previous inner adapter first, so old adapters stop forwarding
            // changes into the new wrapper.
            wrapperAdapter.getInnerAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        wrapperAdapter = new HeaderAndFooterAdapter(adapter);
        super.setAdapter(wrapperAdapter);

        // The observer is registered on the inner adapter, not the wrapper, so every inner change
        // is re-posted through DataObserver with header-shifted positions.
        adapter.registerAdapterDataObserver(dataObserver);
        // Immediate pass to set empty-view visibility for the new data.
        dataObserver.onChanged();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Hands back the caller's own adapter rather than the wrapper, so positions from it are
        // inner positions without the header offset.
        if (wrapperAdapter != null) {
            return wrapperAdapter.getInnerAdapter();
        } else {
            return null;
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only installs the span lookup once an adapter exists. Otherwise
        // HeaderAndFooterAdapter.onAttachedToRecyclerView installs the same lookup when the
        // adapter is set.
        if (wrapperAdapter != null && layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer and refresh-header rows take the value of c() from the grid
                    // manager as their span size; inner items take one span.
                    return (wrapperAdapter.isHeaderPosition(position) || wrapperAdapter.isFooterPosition(position)
                            || wrapperAdapter.isRefreshHeaderPosition(position)) ? gridLayoutManager.c() : 1;

                }
            });
        }
    }

    private final class DataObserver extends RecyclerView.AdapterDataObserver {

        public void onChanged() {

            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }

            if (wrapperAdapter != null && emptyView != null) {
                // The wrapper count when the inner adapter is empty: headers plus the footer slot.
                // For example, a refresh header, two header views and load-more give 4, so an
                // itemCount of 4 shows emptyView and hides the list.
                int emptyCount = wrapperAdapter.getHeaderCount();
                if (loadMoreEnabled) {
                    emptyCount++;
                }
                if (wrapperAdapter.getItemCount() == emptyCount) {
                    emptyView.setVisibility(View.VISIBLE);
                    // Hides this list itself; setVisibility here refers to the enclosing view.
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inner position 0 with three header rows becomes wrapper position 3; the same shift
            // applies to each range callback below.
            wrapperAdapter.notifyItemRangeInserted(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are forwarded as one item from the shifted from-position to the shifted
            // to-position.
            wrapperAdapter.notifyItemMoved(fromPosition + wrapperAdapter.getHeaderCount(), toPosition + wrapperAdapter.getHeaderCount());
        }
    }

    private int getHeaders_includingRefreshCount() {
        return wrapperAdapter.getHeaderCount();
    }

    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                int lastVisibleItemPosition;
                if (layoutManager instanceof GridLayoutManager) {
                    // Each branch resolves a last visible position for the load-more check below.
                    // Only the linear branch also cancels the pending idle report and reports
                    // positions at once with isScrollStateChanged true.
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).r();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // One slot per value of i() from the staggered manager; c(into) fills it, and
                    // the largest entry is taken.
                    int[] into = new int[((StaggeredGridLayoutManager) layoutManager).i()];
                    ((StaggeredGridLayoutManager) layoutManager).c(into);
                    lastVisibleItemPosition = findMaxValue(into);
                } else {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).r();
                    MLog.info(TAG, "onScrollStateChanged itemPositionCallback");
                    // Cancels the delayed report posted from ACTION_MOVE so the immediate report
                    // below is not followed by a duplicate.
                    getHandler().removeCallbacks(idlePositionRunnable);
                    reportItemPosition(false, true);
                }

                // Load-more fires only with a listener set, loading enabled and no load already
                // running.
                if (loadingListener != null && !isLoadingMore && loadMoreEnabled) {
                    int layoutManagerChildCount = layoutManager.G();
                    int headCount = getHeaders_includingRefreshCount();
                    // The left side is G() plus header count minus the limit. With G()=9, one
                    // refresh header and limit 1, lastVisibleItemPosition must be at least 9. A()
                    // must also be positive and not above G() plus header count, and noMore must
                    // be false.
                    if (layoutManager.A() > 0 && lastVisibleItemPosition >= (layoutManagerChildCount + headCount) - limitNumberToCallLoadMore
                            && (layoutManagerChildCount + headCount) >= layoutManager.A() && !noMore) {
                        // Loading is also held back while the refresh header is in state 2 or
                        // above, so a refresh and a load-more do not start together.
                        if (refreshHeader == null || (refreshHeader != null && refreshHeader.getState() < 2)) {
                            // Marked before onLoadMore so a re-entrant idle event during the
                            // callback cannot fire it twice.
                            isLoadingMore = true;
                            if (footerView instanceof LoadingMoreFooter) {
                                ((LoadingMoreFooter) footerView).setState(0);
                            } else if (customFooterViewCallBack != null) {
                                customFooterViewCallBack.onLoadingMore(footerView);

                            }
                            loadingListener.onLoadMore();
                        }
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                MLog.debug(TAG, "RecyclerView.SCROLL_STATE_SETTLING");
                // A fling has started, so a pending idle report from the last move would describe
                // a stale position; it is cancelled here.
                getHandler().removeCallbacks(idlePositionRunnable);
                break;
            default:
                break;
        }
    }

    /**
     * Recorded on ACTION_DOWN only.
     */
    int lastTouchX;
    int lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        int actionIndex = e.getActionIndex();

        // A copy is fed to the velocity tracker and recycled, leaving the original event untouched
        // for super.onTouchEvent.
        MotionEvent vtev = MotionEvent.obtain(e);
        if (lastRawY == -1) {
            // A gesture that starts without ACTION_DOWN reaching this view still gets a baseline,
            // so the first move delta is not measured from -1.
            lastRawY = e.getRawY();
        }
        boolean isAddVelocityTracker = false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            default:

                // ACTION_UP and every unlisted action, such as cancel, take this release path. The
                // header reacts only while attached and while the app bar is expanded, which is
                // the default without an AppBarLayout.
                if (hasRefreshHeaderAttached() && appBarState == AppBarStateChangeListener.State.EXPANDED) {
                    if (scrollCloseListener != null) {
                        // When a close listener is set, it replaces the refresh release entirely
                        // and onRefresh is not called.
                        scrollCloseListener.onScrollClose();
                    } else {
                        if (pullRefreshEnabled && refreshHeader != null && lastRawY > 0) {
                            // releaseAction decides whether the pull went far enough. onRefresh
                            // fires only on true.
                            if (refreshHeader.releaseAction() && loadingListener != null) {
                                loadingListener.onRefresh();
                            }
                        }
                    }
                }
                // Resetting to -1 makes the next gesture take a fresh baseline above.
                lastRawY = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                lastRawY = e.getRawY();
                lastTouchX = (int) e.getX();
                lastTouchY = (int) e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = e.getPointerId(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (e.getPointerId(actionIndex) == activePointerId) {
                    // When the active pointer lifts, tracking switches to the other of the first
                    // two pointers: index 1 if index 0 lifted, otherwise index 0.
                    activePointerId = e.getPointerId(actionIndex == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag stops the shared addMovement after the switch from adding this event a
                // second time.
                isAddVelocityTracker = true;
                velocityTracker.addMovement(vtev);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Negated so a finger moving up gives a positive value, matching scroll direction;
                // magnitude is capped at maxFlingVelocity pixels per second.
                float yVelocity = -velocityTracker.getYVelocity(activePointerId);
                // Screen-space delta since the last event, negative when the finger moves up; raw
                // coordinates stay steady while the list itself moves under the finger.
                final float rawY = e.getRawY() - lastRawY;
                lastRawY = e.getRawY();
                if (onScrollVideoListener != null) {
                    onScrollVideoListener.onScrollY((int) rawY);
                    isFingerMovingUp = rawY <= 0;
                    MLog.debug(TAG, "onTouchEvent  ACTION_MOVE itemPositionCallback");
                    // Each move cancels and reposts the idle report, so it runs only once moves
                    // stop for the chosen delay. The delay is computed before lastFlingVelocity is
                    // updated, so it compares this sample with the previous one.
                    getHandler().removeCallbacks(idlePositionRunnable);
                    long playDelayTime = calculatePlayDelay(yVelocity);
                    MLog.debug(TAG, "onTouchEvent  ACTION_MOVE playDelayTime=%d", playDelayTime);
                    lastFlingVelocity = yVelocity;
                    getHandler().postDelayed(idlePositionRunnable, playDelayTime);
                }

                if (hasRefreshHeaderAttached() && appBarState == AppBarStateChangeListener.State.EXPANDED && scrollCloseListener == null && pullRefreshEnabled) {
                    // The header follows one third of the finger travel: a 30 px drag moves it 10
                    // px.
                    refreshHeader.onMove(rawY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < 2) {
                        if (!isFingerMovingUp) {
                            // While the header is partly shown and below state 2, a downward move
                            // is consumed here without calling super, so the list does not scroll
                            // under the pull.
                            return false;
                        }
                    }
                }

                break;
        }

        if (!isAddVelocityTracker) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        boolean isConsumed;
        try {
            // Exceptions from the base touch handling are logged and the event is treated as
            // consumed instead of crashing.
            isConsumed = super.onTouchEvent(e);

        } catch (Exception ex) {
            isConsumed = true;
            MLog.error(TAG, ex.toString());
        }
        return isConsumed;
    }

    private long calculatePlayDelay(float yVelocity) {
        float absFlingVelocity = Math.abs(yVelocity);

        long playDelayTime = 0L;
        // A slow move right after a fast one gets a short wait. For example, |v|=500 after a
        // previous |v|=8000 yields 200 ms, while 500 after 2000 yields 0.
        if (absFlingVelocity < 1000 && absFlingVelocity != 0 && Math.abs(lastFlingVelocity) > 5000) {
            playDelayTime = 200L;
        }

        // Faster motion waits longer. 7000 gives 1000 ms, 3000 and exactly 6000 give 300 ms, and
        // exactly 1000 falls through every case to 0 unless the rule above applied.
        if (absFlingVelocity > 6000) {
            playDelayTime = 1000L;
        } else if (absFlingVelocity > 1000 && absFlingVelocity <= 6000) {
            playDelayTime = 300L;
        }
        return playDelayTime;
    }


    private int findMaxValue(final int[] lastPositions) {
        // Expects a non-empty array; a zero-length array throws here.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private boolean hasRefreshHeaderAttached() {
        // The header counts only while it is in the view tree, so a header that is created but not
        // yet bound never reacts to gestures.
        return refreshHeader != null && refreshHeader.getParent() != null;
    }

    public LoadingListener getLoadingListener() {
        return loadingListener;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Divisor from finger travel to header movement in onMove.
     */
    private static final float DRAG_RATE = 3.0f;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent context = getParent();
        // Walks up to the nearest CoordinatorLayout ancestor; the loop ends with null if none
        // exists.
        while (context != null && !(context instanceof CoordinatorLayout)) {
            context = context.getParent();
        }

        if (context instanceof CoordinatorLayout) {
            final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) context;
            AppBarLayout appBarLayout = null;
            // Searches children from last to first and takes the first AppBarLayout found.
            for (int i = coordinatorLayout.getChildCount() - 1; i >= 0; i--) {
                final View child = coordinatorLayout.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) child;
                    break;
                }
            }

            if (appBarLayout != null) {
                attachedAppBarLayout = appBarLayout;
                appBarStateChangeListener = new AppBarStateChangeListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                        // Only this callback changes appBarState, which gates the refresh header
                        // in onTouchEvent.
                        appBarState = state;
                    }
                };
                appBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachedAppBarLayout != null) {
            // Unregisters and drops both references so a detached list neither holds nor is driven
            // by the app bar.
            attachedAppBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener);
            attachedAppBarLayout = null;
            appBarStateChangeListener = null;
        }
    }

    public void scrollToPosition(int position) {
        super.scrollToPosition(position);

        if (onScrollVideoListener != null) {
            // The report is posted 5 ms later on the view's handler, after this call has returned.
            // When the view has no handler, nothing is posted.
            this.scrollPositionRunnable = this::reportPositionAfterScroll;
            if (getHandler() != null) {
                getHandler().postDelayed(scrollPositionRunnable, 5);
            }
        }
    }

    private void reportPositionAfterScroll() {
        reportItemPosition(true, false);
    }

    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);

        if (onScrollVideoListener != null) {
            this.scrollPositionRunnable = this::reportPositionAfterSmoothScroll;
            if (getHandler() != null) {
                getHandler().postDelayed(scrollPositionRunnable, 5);
            }
        }
    }

    private void reportPositionAfterSmoothScroll() {
        reportItemPosition(true, false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        if (scrollAlphaChangeListener != null) {
            // Assumes a LinearLayoutManager whenever an alpha listener is set.
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            layoutManager.p();
            View viewItem = layoutManager.c(0);
            if (viewItem == null) {
                // When c(0) returns null, the listener receives 1000 instead of a child's y.
                scrollAlphaChangeListener.onAlphaChange(1000);
                return;
            }
            float y = viewItem.getY();
            scrollAlphaChangeListener.onAlphaChange(y);
        }
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener listener) {
        this.scrollAlphaChangeListener = listener;
    }

    public void setOnScrollVideoListener(OnScrollVideoListener listener) {
        this.onScrollVideoListener = listener;
    }

    public void setScrollCloseListener(ScrollCloseListener listener) {
        this.scrollCloseListener = listener;
    }

    public static class ItemPositionInfo {
        private int position;
        private int videoHeight;
        private int viewHeight;
        private int distanceToCenterY;

        public float getShowRatio() {
            // All-zero heights at position 1 return 2. Otherwise the ratio follows float division:
            // a videoHeight of 300 over a viewHeight of 600 gives 0.5. A zero viewHeight gives
            // Infinity, or NaN when videoHeight is also zero.
            if (videoHeight == 0 && viewHeight == 0 && position == 1) {
                return 2;
            }
            return videoHeight * 1f / viewHeight;
        }

        public int getPosition() {
            return position;
        }

        public int getDistanceToCenterY() {
            return distanceToCenterY;
        }

        @Override
        public String toString() {
            return "ItemPositionInfo{" +
                    "position='" + position + '\'' +
                    ", videoHeight='" + videoHeight + '\'' +
                    ", viewHeight='" + viewHeight + '\'' +
                    ", ShowRatio='" + getShowRatio() +
                    ", distanceToCenterY='" + distanceToCenterY +
                    '}' + " ";
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public interface OnScrollVideoListener {
        /**
         * Callback that use to handle recyclerView working item position logic
         */
        void itemPositionCallback(int playPosition, List<ItemPositionInfo> itemInfoList, boolean isInvoke);

        /**
         * Variant used when reportItemPosition runs with enhancedAutoPlayVideo true; it is always
         * given true as the last argument.
         */
        void itemPositionCallback(int playPosition, List<ItemPositionInfo> itemInfoList, boolean isInvoke, boolean needToItemPlay);

        void exposeItemCallback(List<ItemPositionInfo> itemInfoList);

        void onScrollY(int scrollY);
    }

    public interface ScrollAlphaChangeListener {
        /**
         * Receives the y of the view returned by c(0) on each scroll, or 1000 when there is none.
         */
        void onAlphaChange(float alpha);

        int setLimitHeight();
    }

    public interface ScrollCloseListener {
        void onScrollClose();
    }

    private void calculateCenterY() {
        ScreenUtils screenUtils = ScreenUtils.getInstance();
        // Half of the screen height minus dip2px(50). With a 1920 px screen and dip2px(50) of 150,
        // centerY is 885.
        centerY = (screenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext()) - screenUtils.dip2px(50)) / 2;
    }

    private void reportIdlePosition() {
        reportItemPosition(false, false);
    }

    /**
     * Delegates with enhancedAutoPlayVideo false; synchronized like the three-argument form.
     */
    public synchronized void reportItemPosition(boolean isInvoke, boolean isScrollStateChanged) {
        reportItemPosition(isInvoke, isScrollStateChanged, false);
    }

    /**
     * Picks the play position among the visible items and reports it to the scroll video listener.
     *
     * @param isInvoke              true when triggered by scrollToPosition / smoothScrollToPosition
     * @param isScrollStateChanged  true when triggered by the scroll state becoming idle
     * @param enhancedAutoPlayVideo true to use the four-argument itemPositionCallback
     */
    public synchronized void reportItemPosition(boolean isInvoke, boolean isScrollStateChanged, boolean enhancedAutoPlayVideo) {
        // Without a listener, nothing is computed; the call is only logged.
        if (onScrollVideoListener == null) {
            MLog.error(TAG, "itemPositionCallback null == onScrollVideoListener");
            return;
        }

        // Assumes a LinearLayoutManager; other layout managers throw a ClassCastException here.
        int firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).p();
        int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).r();
        MLog.debug(TAG,
                "itemPositionCallback firstVisibleItemPosition=%d, lastVisibleItemPosition=%d\uFF0CisScrollStateChanged\uFF1A%d",
                firstVisibleItemPosition, lastVisibleItemPosition, isScrollStateChanged ? 1 : 0);

        int playPosition = 0;
        List<ItemPositionInfo> videoItemPositionInfoList = new ArrayList<>();

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            findViewHolderForAdapterPosition(i);
        }

        // about itemPosition Callback
        if (!FP.empty(videoItemPositionInfoList)) {
            if (isInvoke) {
                // A programmatic scroll plays the first entry, without distance comparison.
                playPosition = videoItemPositionInfoList.get(0).getPosition();
            } else {
                if (videoItemPositionInfoList.size() == 1) {
                    playPosition = videoItemPositionInfoList.get(0).getPosition();
                } else if (videoItemPositionInfoList.size() >= 2) {
                    int size = videoItemPositionInfoList.size();
                    int dividendMin;

                    // The entry with the smallest distanceToCenterY wins. Moving up scans forward,
                    // so ties go to the later item; moving down scans backward, so ties go to the
                    // earlier one. With distances 120, 40, 40 at positions 3, 4, 5, moving up
                    // picks 5 and moving down picks 4.
                    if (isFingerMovingUp) {
                        dividendMin = videoItemPositionInfoList.get(0).getDistanceToCenterY();
                        playPosition = videoItemPositionInfoList.get(0).getPosition();
                        for (int i = 1; i < size; i++) {
                            final int currentDividend = videoItemPositionInfoList.get(i).getDistanceToCenterY();
                            if (currentDividend <= dividendMin) {
                                dividendMin = currentDividend;
                                playPosition = videoItemPositionInfoList.get(i).getPosition();
                            }
                        }
                    } else {
                        dividendMin = videoItemPositionInfoList.get(size - 1).getDistanceToCenterY();
                        playPosition = videoItemPositionInfoList.get(size - 1).getPosition();
                        for (int i = size - 2; i >= 0; i--) {
                            final int currentDividend = videoItemPositionInfoList.get(i).getDistanceToCenterY();
                            MLog.debug(TAG, "");
                            if (currentDividend <= dividendMin) {
                                dividendMin = currentDividend;
                                playPosition = videoItemPositionInfoList.get(i).getPosition();
                            }
                        }
                    }
                }
            }

            MLog.debug(TAG, "itemPositionCallback onScrollVideoListener playPosition\uFF1A%d", playPosition);
            if (enhancedAutoPlayVideo) {
                onScrollVideoListener.itemPositionCallback(playPosition, videoItemPositionInfoList, isInvoke, true);
            } else {
                onScrollVideoListener.itemPositionCallback(playPosition, videoItemPositionInfoList, isInvoke);
            }

            // Exposure is reported after the play position, with the same list.
            onScrollVideoListener.exposeItemCallback(videoItemPositionInfoList);
        }
    }

    public class ListDividerDecoration extends RecyclerView.ItemDecoration {
        FeedsRecyclerView parentRecyclerView;
        private int orientation;
        private Drawable divider;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Orientation comes from the last getItemOffsets call, so nothing is drawn until
            // offsets have been computed.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawVerticalDivider(c, parent);
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                drawHorizontalDivider(c, parent);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Positions up to and including the header count get no offset.
            if (parent.getChildAdapterPosition(view) <= parentRecyclerView.wrapperAdapter.getHeaderCount()) {
                return;
            }

            // Orientation is taken from i() on the layout manager and stored for onDraw.
            orientation = ((LinearLayoutManager) parent.getLayoutManager()).i();

            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.left = divider.getIntrinsicWidth();
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = divider.getIntrinsicHeight();
            }
        }

        private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            // Stops one short of the child count, so no divider follows the last attached child.
            for (int i = 0, ii = parent.getChildCount() - 1; i < ii; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // Same loop bound as the vertical case; each divider sits just below a child's bottom
            // margin.
            for (int i = 0, ii = parent.getChildCount() - 1; i < ii; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Wrapper positions run in this order: the refresh header at 0 when present, header views from
     * 1, inner items, then the footer last when load-more is on. For example, a refresh header,
     * two header views, 10 items and a footer give 14 rows; position 3 is inner item 0 and
     * position 13 is the footer.
     */
    private class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter innerAdapter;

        HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
            this.innerAdapter = innerAdapter;
        }

        public RecyclerView.Adapter getInnerAdapter() {
            return innerAdapter;
        }

        public boolean isHeaderPosition(int position) {
            int headSize = headerViews == null ? 0 : headerViews.size();
            // Header views are placed from position 1 whether or not a refresh header occupies
            // position 0.
            return position >= 1 && position < headSize + 1;
        }

        public boolean isFooterPosition(int position) {
            return loadMoreEnabled && position == getItemCount() - 1;
        }

        public boolean isRefreshHeaderPosition(int position) {
            return position == 0 && refreshHeader != null && pullRefreshEnabled;
        }

        public int getHeaderCount() {
            int refreshCount = refreshHeader != null && pullRefreshEnabled ? 1 : 0;
            // Counts the refresh header only when it exists and pull refresh is on, plus every
            // header view.
            return headerViews == null ? refreshCount : refreshCount + headerViews.size();
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Reserved types map back to the single shared view instance, so each fixed row is
            // created around the same header or footer object.
            if (viewType == 10000) {
                return new FixedViewHolder(refreshHeader);
            }
            if (isHeaderViewType(viewType)) {
                return new FixedViewHolder(getHeaderView(viewType));
            }
            if (viewType == 10001) {
                return new FixedViewHolder(footerView);
            }

            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isHeaderPosition(position) || isRefreshHeaderPosition(position)) {
                return;
            }
            // The footer position gives an adjPosition equal to the inner count, so the bound
            // check below skips it without binding.
            int adjPosition = position - getHeaderCount();
            int adapterCount;
            if (innerAdapter != null) {
                adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    innerAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (isHeaderPosition(position) || isRefreshHeaderPosition(position)) {
                return;
            }
            int adjPosition = position - getHeaderCount();
            int adapterCount;
            if (innerAdapter != null) {
                adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    // An empty payload list falls back to a full bind, as a plain bind would.
                    if (payloads.isEmpty()) {
                        innerAdapter.onBindViewHolder(holder, adjPosition);
                    } else {
                        innerAdapter.onBindViewHolder(holder, adjPosition, payloads);
                    }
                }
            }
            MLog.info(TAG, "onBindViewHolder holder=%s, position=%d, adjPosition=%d",
                    holder, position, adjPosition);
        }

        @Override
        public int getItemCount() {
            int i = loadMoreEnabled ? 1 : 0; //if load more, add one foot view.
            // Header count plus inner items plus one footer slot when load-more is enabled.
            return innerAdapter != null ? (getHeaderCount() + innerAdapter.getItemCount() + i) :
                    (getHeaderCount() + i);
        }

        @Override
        public int getItemViewType(int position) {
            int adjPosition = position - getHeaderCount();
            // Order matters: the refresh header is tested before header views, and the footer
            // before inner items, because the ranges are checked by position alone.
            if (isRefreshHeaderPosition(position)) {
                return 10000;
            } else if (isHeaderPosition(position)) {
                return FeedsRecyclerView.headerViewTypes.get(position - 1);
            } else if (isFooterPosition(position)) {
                return 10001;
            } else if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                final int type = innerAdapter.getItemViewType(adjPosition);
                // An inner type equal to a reserved one would make onCreateViewHolder return a
                // fixed holder for a data row, so it is rejected here.
                if (isSpecialViewType(type)) {
                    throw new IllegalStateException("XRecyclerView require itemViewType in adapter should" +
                            " be less than 10000 ");
                }
                return type;
            }

            // Returns 0 when no inner adapter is set or the position lies past the inner items.
            return 0;
        }

        public long getItemId(int position) {
            if (innerAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                if (adjPosition < innerAdapter.getItemCount()) {
                    return innerAdapter.getItemId(adjPosition);
                }
            }
            // Header, footer and out-of-range positions report -1.
            return -1;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Same span rule as in setLayoutManager, installed here in case the layout
                        // manager was set before the adapter.
                        return (HeaderAndFooterAdapter.this.isHeaderPosition(position) ||
                                HeaderAndFooterAdapter.this.isFooterPosition(position) ||
                                HeaderAndFooterAdapter.this.isRefreshHeaderPosition(position)) ?
                                gridManager.c() : 1;
                    }
                });
            }

            // Lifecycle callbacks are forwarded so the inner adapter sees the RecyclerView it is
            // shown in.
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && (isHeaderPosition(holder.getLayoutPosition()) || isRefreshHeaderPosition(holder.getLayoutPosition())
                    || isFooterPosition(holder.getLayoutPosition()))) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                // In a staggered grid, header, footer and refresh rows take the full width.
                p.setFullSpan(true);
            }

            int type = holder.getItemViewType();
            // Fixed rows stay with the base adapter, while data rows are passed to the inner
            // adapter that created them; the same split is used for detach, recycle and failed
            // recycle below.
            if (type == 10000
                    || isHeaderViewType(type)
                    || type == 10001) {
                super.onViewAttachedToWindow(holder);
            } else {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        }

        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == 10000
                    || isHeaderViewType(type)
                    || type == 10001) {
                super.onViewDetachedFromWindow(holder);
            } else {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == 10000
                    || isHeaderViewType(type)
                    || type == 10001) {
                super.onViewRecycled(holder);
            } else {
                innerAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == 10000
                    || isHeaderViewType(type)
                    || type == 10001) {
                // Fixed rows use the base adapter's answer; data rows let the inner adapter
                // decide.
                return super.onFailedToRecycleView(holder);
            }
            return innerAdapter.onFailedToRecycleView(holder);
        }

        /**
         * Plain holder for the header and footer views, which are bound once at creation and never
         * rebound.
         */
        private class FixedViewHolder extends RecyclerView.ViewHolder {
            FixedViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
