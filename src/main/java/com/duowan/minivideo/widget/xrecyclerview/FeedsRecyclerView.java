/*
 * Wraps the caller's adapter so that a pull-to-refresh header comes first, optional header views
 * follow, the caller's items come next and a load-more footer comes last, and it maps positions
 * and change events between the two adapters. Touch moves drag the refresh header, and a release
 * lets the header decide whether to call LoadingListener.onRefresh. A scroll that stops near the
 * end calls onLoadMore. The list also picks a video to play. While the finger moves it posts a
 * delayed check, with the delay set by the fling speed. The check measures each visible
 * FeedViewHolder or VideoViewHolder video against a fixed screen center line and reports the
 * result through OnScrollVideoListener. Pulling and releasing work only while the AppBarLayout,
 * found on attach, is expanded.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.feeds.holder.FeedViewHolder;
import com.duowan.minivideo.video.adapter.holder.VideoViewHolder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions from RecyclerView calls such as findLastVisibleItemPosition count the refresh and
 * header rows, but getAdapter returns the caller's own adapter. Mapping between the two needs the
 * header count as an offset.
 */
public class FeedsRecyclerView extends RecyclerView {

    /**
     * Sits between RecyclerView and the caller's adapter. It is replaced on every setAdapter call
     * and is null until the first one, so members that read it directly, such as
     * getHeaders_includingRefreshCount, need an adapter set first.
     */
    private WrapperAdapter wrapperAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    /**
     * Set when a load-more starts from an idle scroll, and cleared by loadMoreComplete or
     * setNoMore. While it is set, no further onLoadMore call is made.
     */
    private boolean loadingMore = false;
    /**
     * Once true, idle scrolls stop starting load-mores until setNoMore(false) is called.
     */
    private boolean noMore = false;
    /**
     * Raw Y of the last touch event seen. -1 means no gesture is in progress, and the next event
     * seeds it before any delta is taken.
     */
    private float lastRawY = -1;
    /**
     * init reads this when it builds the default refresh header, and the value is passed to the
     * header unchanged.
     */
    private int refreshProgressStyle = -1;
    private int loadingMoreProgressStyle = -1;
    /**
     * Extra header views placed after the refresh row. getHeaderView indexes this list by view
     * type minus 10002.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<View>();
    private com.duowan.minivideo.widget.xrecyclerview.FooterCallback loadMoreController;
    @Nullable
    private ArrowRefreshVisibleHeader refreshHeader;
    @Nullable // 不保证是LoadingMoreFooter，可以是其子类或其他实现
    private View footView;
    /**
     * Static, so every instance shares one list of header view types. isHeaderViewType and
     * isReservedViewType test membership, and getItemViewType reads the list by header index.
     */
    private static List<Integer> headerViewTypes = new ArrayList<>();
    private boolean loadMoreEnabled = true;
    /**
     * Direction of the last finger move: true when raw Y did not grow. It is updated only while a
     * video listener is set, and it decides which of two equally centred videos is picked.
     */
    private boolean scrollingUp = true;
    private ScrollAlphaChangeListener scrollAlphaListener;
    private OnScrollVideoListener scrollVideoListener;
    private ScrollCloseListener scrollCloseListener;

    private final RecyclerView.AdapterDataObserver adapterDataObserver = new DataObserver();
    private View mEmptyView;
    /**
     * Starts as EXPANDED, so pull-to-refresh works when no CoordinatorLayout with an AppBarLayout
     * is found on attach.
     */
    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.EXPANDED;
    private AppBarLayout attachedAppBarLayout;
    private AppBarStateChangeListener appBarStateChangeListener;
    private int limitNumberToCallLoadMore = 1; //距离最后一个还有几个item的时候开始加载更多
    private int footResId = 0; // 底部更多

    /**
     * Id of the pointer whose velocity sets the play delay. It changes when another pointer goes
     * down or when the tracked pointer lifts.
     */
    private int mScrollPointerId = -1;
    private VelocityTracker mVelocityTracker;
    /**
     * Upper bound from ViewConfiguration, passed to computeCurrentVelocity so that computed speeds
     * never exceed the platform's maximum fling speed.
     */
    private float maxFlingVelocity;
    /**
     * Touch-down coordinates in view space, recorded on ACTION_DOWN.
     */
    int downX;
    int downY;

    /**
     * Reads the footer layout and the refresh and load-more switches from XML before init runs,
     * because init uses those flags to decide which default header and footer to build.
     */
    public FeedsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
        footResId = a.getResourceId(R.styleable.XRecyclerView_footResId, 0);
        pullRefreshEnabled = a.getBoolean(R.styleable.XRecyclerView_refresh_enable, true);
        loadMoreEnabled = a.getBoolean(R.styleable.XRecyclerView_load_more_enable, true);
        a.recycle();

        init();
    }

    public FeedsRecyclerView(Context context) {
        this(context, null);
    }

    public FeedsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the default refresh header and a hidden load-more footer, each only if its feature is
     * enabled at construction time. It then caches the fling limit and the screen center line used
     * to choose which video plays.
     */
    private void init() {
        if (pullRefreshEnabled) {
            refreshHeader = new ArrowRefreshVisibleHeader(getContext());
            // One device model string gets the next style value instead of the configured one.
            if (Build.MODEL.equals("2014501")) {
                refreshHeader.setProgressStyle(refreshProgressStyle + 1);
            } else {
                refreshHeader.setProgressStyle(refreshProgressStyle);
            }
        }

        if (loadMoreEnabled) {
            footView = new LoadingMoreFooter(getContext(),footResId);
            footView.setVisibility(GONE);
        }

        final ViewConfiguration config = ViewConfiguration.get(getContext());
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        calculateScreenCenterY();
    }

    /**
     * Returns whatever header is stored, including one set through setRefreshHeader.
     */
    public ArrowRefreshVisibleHeader getDefaultRefreshHeaderView() {
        if (refreshHeader == null)
            return null;
        else
            return refreshHeader;
    }

    /**
     * Returns null both when no footer exists and when the footer is a custom view not derived
     * from LoadingMoreFooter.
     */
    public LoadingMoreFooter getDefaultFootView() {
        if (footView == null)
            return null;
        else if (footView instanceof LoadingMoreFooter)
            return (LoadingMoreFooter) footView;
        else
            return null;
    }


    /**
     * A load-more starts once the last visible position reaches the item total minus this number,
     * so a larger value starts loading earlier.
     */
    public void setLimitNumberToCallLoadMore(int limitNumber) {
        limitNumberToCallLoadMore = limitNumber;
    }


    /**
     * Maps a registered header view type to its view: 10002 gives mHeaderViews.get(0) and 10003
     * gives the next one. An unregistered type, or an empty header list, gives null.
     */
    private View getHeaderView(int viewType) {
        if (!isHeaderViewType(viewType))
            return null;

        if (mHeaderViews == null)
            return null;

        return mHeaderViews.get(viewType - 10002);
    }


    /**
     * True only when at least one header view exists and the type is in the shared headerViewTypes
     * list.
     */
    private boolean isHeaderViewType(int itemViewType) {
        if(mHeaderViews == null || headerViewTypes==null)
            return false;

        if(mHeaderViews.size() > 0 && headerViewTypes.contains(itemViewType)){
            return true;
        }
        return false;
    }

    /**
     * Type 10000 marks the refresh row, 10001 the footer row, and registered header types the
     * header rows. getItemViewType throws if the wrapped adapter returns any of them.
     */
    private boolean isReservedViewType(int itemViewType){
        if(itemViewType == 10000 || itemViewType == 10001 || headerViewTypes.contains(itemViewType)){
            return true;
        }
        return false;
    }

    /**
     * Clears the in-progress flag so the next idle scroll near the end can start another load, and
     * resets a default footer's state.
     */
    public void loadMoreComplete() {
        loadingMore = false;
        if (footView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footView).setState(1);
        }
    }

    /**
     * Zero when the footer is not a LoadingMoreFooter.
     */
    public int getNoMoreHeight(){
        if(footView instanceof LoadingMoreFooter){
            return ((LoadingMoreFooter)footView).getNoMoreHeight();
        }
        return 0;
    }

    /**
     * Also ends any load in progress. A default footer gets one state when noMore is true and
     * another when it is false. Any other kind of footer is told through loadMoreController.
     */
    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;

        if (footView instanceof  LoadingMoreFooter) {
            ((LoadingMoreFooter) footView).setState(noMore ? 2 : 1);
        } else if (loadMoreController != null) {
            loadMoreController.onNoMoreChanged(footView, noMore);
        }
    }

    public boolean isNoMore() {
        return noMore;
    }

    /** Whether a load of more items was asked for and has not completed yet. */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Brings the item at this adapter position (headers counted) to the top of the list. */
    public void scrollToItem(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /** Scrolls to the item at this adapter position; the list plays the item it comes to rest on. */
    public void playAtPosition(int position) {
        // smoothScrollToPosition, overridden below, posts the follow-up play check.
        smoothScrollToPosition(position);
    }

    public void refreshComplete() {
        if (refreshHeader != null)
            refreshHeader.refreshComplete();
    }

    /**
     * Replacing the header also changes getHeadersCount, which counts the refresh row only while
     * the header is non-null and pull refresh is enabled.
     */
    public void setRefreshHeader(ArrowRefreshVisibleHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
    }

    /**
     * getHeadersCount and isRefreshPosition read this flag directly, so turning it off also drops
     * the refresh row from position mapping, and onTouchEvent stops moving or releasing the
     * header.
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean getPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /**
     * getItemCount, isFootPosition and the empty-view check read this flag directly. Turning it
     * off also resets a default footer's state.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            if (footView instanceof LoadingMoreFooter) {
                ((LoadingMoreFooter) footView).setState(1);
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
        if (footView instanceof LoadingMoreFooter) {
        }
    }

    public void setArrowImageView(int resId) {
        if (refreshHeader != null) {
            refreshHeader.setArrowImageView(resId);
        }
    }

    public void setRefreshHeaderMeasuredHeight(int measuredHeight){
        if(refreshHeader != null){
            refreshHeader.setMeasuredHeight(measuredHeight);
        }
    }

    /**
     * Calls onChanged at once, so the empty or non-empty visibility is applied immediately, not at
     * the next data change.
     */
    @Deprecated
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        adapterDataObserver.onChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Moves the data observer from the previous wrapped adapter to the new one, so only the
     * current adapter's changes are forwarded. The final onChanged call refreshes the wrapper and
     * applies the empty view.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (wrapperAdapter != null) {
            wrapperAdapter.getWrappedAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        wrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        // The observer forwards through the wrapperAdapter field, which was reassigned above, so
        // changes reach the new wrapper.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        adapterDataObserver.onChanged();
    }

    /**
     * Returns the caller's adapter, not the wrapper that RecyclerView uses, so its item count
     * leaves out the header and footer rows.
     */
    @Override
    public RecyclerView.Adapter getAdapter() {
        if (wrapperAdapter != null)
            return wrapperAdapter.getWrappedAdapter();
        else
            return null;
    }

    /**
     * For grid layouts this installs a span lookup that stretches the refresh, header and footer
     * rows across all spans, while each content item takes one span; with 3 spans the footer takes
     * 3. It runs only if an adapter is already set. Otherwise
     * WrapperAdapter.onAttachedToRecyclerView installs the same lookup.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);

        if (wrapperAdapter != null) {
            if (layout instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) layout);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        boolean isHeader = wrapperAdapter.isHeaderPosition(position);
                        boolean isFooter = wrapperAdapter.isFootPosition(position);
                        boolean isRefresh = wrapperAdapter.isRefreshPosition(position);
                        return isHeader || isFooter || isRefresh ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }


    /**
     * Counts the refresh row, when present and enabled, plus all header views, as reported by the
     * wrapper.
     */
    private int getHeaders_includingRefreshCount() {
        return wrapperAdapter.getHeadersCount();
    }

    /**
     * When the scroll goes idle, this finds the last visible position for the current layout type,
     * runs the play check at once for plain linear layouts, and may start a load-more. When the
     * list starts settling, the pending delayed play check is dropped.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:

                LayoutManager layoutManager = getLayoutManager();
                int lastVisibleItemPosition;
                // GridLayoutManager is tested before the linear fallback because it extends
                // LinearLayoutManager. As a result, grids skip the immediate play check below.
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // A staggered grid reports one last position per span, and the largest is
                    // used; spans ending at 17 and 19 give 19.
                    int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                    lastVisibleItemPosition = findMaxPosition(into);
                } else {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    MLog.info("FeedsRecyclerView", "onScrollStateChanged itemPositionCallback");
                    // Removes any delayed check posted during the drag, so the check below is the
                    // only one run for this stop.
                    getHandler().removeCallbacks(positionCallbackRunnable);
                    checkPlayPosition(false, true);
                }

                // A load-more needs a listener, no load already in progress, and load-more
                // enabled.
                if (loadingListener != null && !loadingMore && loadMoreEnabled) {
                    int headers_including_refreshCount = getHeaders_includingRefreshCount();
                    // Adds the header count to the layout manager's item count, which comes from
                    // the wrapper and so already includes the headers and the footer.
                    int itemCount = layoutManager.getItemCount() + headers_including_refreshCount;

                    // 触发加载更多
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition >= itemCount - limitNumberToCallLoadMore
                            && itemCount >= layoutManager.getChildCount() && !noMore &&
                            (refreshHeader == null || (refreshHeader != null && refreshHeader.getState() < 2))) { //如果正在刷新的话,不能展示LoadingMore
                        // Set before onLoadMore is called, so another idle event before completion
                        // cannot start a second load.
                        loadingMore = true;
                        if (footView instanceof LoadingMoreFooter) {
                            ((LoadingMoreFooter) footView).setState(0);
                        } else if (loadMoreController != null) {
                            loadMoreController.onLoadingMore(footView);
                        }

                        loadingListener.onLoadMore();
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                MLog.debug("FeedsRecyclerView", "RecyclerView.SCROLL_STATE_SETTLING");
                getHandler().removeCallbacks(positionCallbackRunnable);
                break;
        }
    }

    /**
     * Feeds a velocity tracker, moves the refresh header by a third of the finger travel, and
     * re-posts the delayed play check on each move. On release, the header decides whether to
     * refresh. RecyclerView's own handling runs afterwards in every case except the early return
     * during a header pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        boolean viewDispatch = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Holds the pointer index of the current action, which is read only for a pointer going down
        // or up.
        final int action = e.getActionIndex();
        // The velocity tracker gets a copy, which is recycled at the end, so the event passed to
        // RecyclerView is left untouched.
        MotionEvent vt = MotionEvent.obtain(e);
        // Seeds the reference on the first event of a gesture when none is stored, which makes the
        // first delta zero.
        if (lastRawY == -1) {
            lastRawY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                lastRawY = e.getRawY();
                downX = (int) e.getX();
                downY = (int) e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mScrollPointerId = e.getPointerId(action);
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is added before computing so the velocity includes it. For other
                // actions the event is added after the switch instead, controlled by viewDispatch.
                // A unit of 1000 gives pixels per second.
                mVelocityTracker.addMovement(vt);
                mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Negated, so an upward finger fling gives a positive value. computeDelayTime uses
                // only its magnitude.
                float velocityY = -mVelocityTracker.getYVelocity(mScrollPointerId);

                // Positive when the finger moves down. The stored raw Y becomes the base for the
                // next move.
                final float deltaY = e.getRawY() - lastRawY;
                lastRawY = e.getRawY();

                if (scrollVideoListener != null) {
                    scrollVideoListener.onVideoScrolled((int) deltaY);

                    scrollingUp = deltaY <= 0;

                    MLog.debug("FeedsRecyclerView", "onTouchEvent  ACTION_MOVE itemPositionCallback");
                    // Each move replaces the pending check with one delayed according to the
                    // current speed. During fast moves the check keeps being pushed back, so it
                    // runs only after movement slows or stops.
                    getHandler().removeCallbacks(positionCallbackRunnable);
                    long delayTime = computeDelayTime(velocityY);
                    MLog.debug("FeedsRecyclerView", "onTouchEvent  ACTION_MOVE playDelayTime=%d", delayTime);

                    // Saved after computeDelayTime runs, so that call compares the current speed
                    // with the previous move's speed.
                    lastFlingVelocity = velocityY;
                    getHandler().postDelayed(positionCallbackRunnable, delayTime);
                }

                // Pull-to-refresh reacts only while the refresh header is in the view tree, the
                // app bar is expanded, no close listener is set and pull refresh is enabled.
                if (isRefreshHeaderAttached() && appBarState == AppBarStateChangeListener.State.EXPANDED && scrollCloseListener == null && pullRefreshEnabled) {

                    // Damped to a third: a 90 px finger drag moves the header 30 px.
                    refreshHeader.onMove(deltaY / 3);

                    // While a visible header with state below 2 is being pulled downward, the move
                    // is consumed here and RecyclerView never sees it, so the list itself does not
                    // scroll during the pull.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < 2 && !scrollingUp) {
                        return false;
                    }

                }
                viewDispatch = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the tracked pointer lifts, tracking moves to the pointer at index 1 when
                // index 0 lifted, and to index 0 otherwise.
                if (e.getPointerId(action) == mScrollPointerId) {
                    mScrollPointerId = e.getPointerId(action == 0 ? 1 : 0);
                }
                break;
            // This branch handles up, cancel and every other action.
            default:
                // If a close listener is set, release calls it instead of refreshing. Otherwise
                // the header's releaseAction decides, and a true result calls onRefresh.
                if (isRefreshHeaderAttached()  && appBarState == AppBarStateChangeListener.State.EXPANDED) {
                    if (scrollCloseListener != null) {
                        scrollCloseListener.onScrollClose();
                    } else if (pullRefreshEnabled) {
                        if (refreshHeader != null && lastRawY > 0 && refreshHeader.releaseAction()) {
                            if (loadingListener != null) {
                                loadingListener.onRefresh();
                            }
                        }
                    }
                }
                // Reset so the next gesture seeds a fresh reference.
                lastRawY = -1;
                break;
        }

        if (!viewDispatch)
            mVelocityTracker.addMovement(vt);
        vt.recycle();

        // Exceptions from RecyclerView's handling are logged, and the event is then reported as
        // handled.
        boolean result = true;
        try {
            result = super.onTouchEvent(e);
        } catch (Exception exception) {
            MLog.error("FeedsRecyclerView", exception.toString());
        }
        return result;
    }

    /**
     * Maps absolute speed in pixels per second to a play-check delay. Above 6000 gives 1000 ms and
     * above 1000 up to 6000 gives 300 ms. Below 1000 (but not zero) gives 200 ms only if the
     * previous move was faster than 5000, and 0 otherwise. For example, 3000 gives 300 ms, 500
     * after an 8000 move gives 200 ms, and exactly 1000 gives 0.
     */
    private long computeDelayTime(float velocityY) {
        long delayTime = 0;
        velocityY = Math.abs(velocityY);
        if (velocityY<1000 && velocityY!=0&&Math.abs(lastFlingVelocity)>5000){
            delayTime = 200;
        }
        if (velocityY>6000) {
            delayTime = 1000;
        }else if (velocityY>1000 && velocityY<=6000) {
            delayTime = 300;
        }
        return delayTime;
    }

    /**
     * Returns the largest entry. The array must have at least one element.
     */
    private int findMaxPosition(int[] into) {
        int max = into[0];
        for (int i : into) {

            if (i > max) {
                max = i;
            }
        }
        return max;
    }

    /**
     * A header that has been built but has no parent is ignored by touch handling.
     */
    private boolean isRefreshHeaderAttached() {
        return refreshHeader != null && refreshHeader.getParent() != null;
    }


    public LoadingListener getLoadingListener() {
        return this.loadingListener;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Finds the nearest CoordinatorLayout ancestor and tracks its app bar state, so pulling and
     * releasing the refresh header only act while the app bar is expanded. A listener is added on
     * every attach and removed on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof CoordinatorLayout)) {
            parent = parent.getParent();
        }

        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout layout = (CoordinatorLayout) parent;
            AppBarLayout appBarLayout = null;

            int childCount = layout.getChildCount();
            // Children are searched from last to first, so if there are several AppBarLayout
            // children, the last one is used.
            for (int i = childCount - 1; i >= 0; i--) {
                View view = layout.getChildAt(i);
                if (view instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) view;
                    break;
                }
            }

            if (appBarLayout != null) {
                attachedAppBarLayout = appBarLayout;
                // The listener only records the state. onTouchEvent reads it to decide whether
                // pulling and releasing apply.
                appBarStateChangeListener = new AppBarStateChangeListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, State state) {
                        appBarState = state;
                    }
                };
                appBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
            }

        }
    }

    /**
     * Removes the listener added on attach and clears both references. A later attach searches for
     * the app bar again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachedAppBarLayout != null) {
            attachedAppBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener);
            attachedAppBarLayout = null;
            appBarStateChangeListener = null;
        }
    }


    /**
     * onRefresh follows a header release that releaseAction accepts, and onLoadMore follows an
     * idle scroll near the end of the list.
     */
    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Forwards change events from the caller's adapter to the wrapper, shifting each position by
     * the header count, and toggles the empty view on full changes.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {

            if (wrapperAdapter != null)
                wrapperAdapter.notifyDataSetChanged();

            // The content counts as empty when the wrapper holds only header and footer rows. With
            // a refresh header, no header views, the footer and zero items, 2 equals 1 + 1, so the
            // empty view shows and the list is hidden.
            if (wrapperAdapter != null && mEmptyView != null) {
                int headerCounts = wrapperAdapter.getHeadersCount();
                int footCounts = loadMoreEnabled ? 1 : 0;
                if (wrapperAdapter.getItemCount() == headerCounts + footCounts) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(toAdapterPosition(positionStart), itemCount);
        }

        /**
         * With a refresh header and two header views, item 0 of the caller's adapter becomes
         * wrapper position 3.
         */
        private int toAdapterPosition(int position) {
            return position + wrapperAdapter.getHeadersCount();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(toAdapterPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(toAdapterPosition(positionStart), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(toAdapterPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
        }
    }

    /**
     * Orders rows as the refresh row at 0, then header views from position 1 up to their count,
     * then the caller's items, then the footer last when load-more is enabled. Header and footer
     * rows get holders built around the stored views. Content rows are created, bound and recycled
     * by the wrapped adapter at shifted positions.
     */
    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RecyclerView.Adapter wrappedAdapter;

        WrapperAdapter(RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        public RecyclerView.Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }


        /**
         * Positions 1 through the number of header views are header rows. Position 0 is the
         * refresh row's slot.
         */
        public boolean isHeaderPosition(int position) {
            int headerViewCount = mHeaderViews == null ? 0 : mHeaderViews.size();
            return position >= 1 && position < headerViewCount + 1;
        }

        /**
         * True only for the last row, and only while load-more is enabled.
         */
        public boolean isFootPosition(int position) {
            boolean hasFolt = loadMoreEnabled ? true : false;
            boolean isFoot = position == getItemCount() - 1 ? true : false;
            return hasFolt && isFoot;
        }

        public boolean isRefreshPosition(int position) {
            boolean isRefresh = position == 0 && refreshHeader != null && pullRefreshEnabled ? true : false;
            return isRefresh;
        }

        /**
         * Counts one for the refresh header while it exists and pull refresh is enabled, plus each
         * header view; a refresh header with two header views gives 3.
         */
        public int getHeadersCount() {
            int count;
            if (refreshHeader != null && pullRefreshEnabled) {
                count = 1;
            } else {
                count = 0;
            }
            if (mHeaderViews != null) {
                count += mHeaderViews.size();
            }
            return count;
        }

        /**
         * Reserved types map to holders around the stored views, so each header or footer view is
         * the single view for its type. All other types go to the wrapped adapter.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 10000) {
                return new HeaderViewHolder(refreshHeader);
            } else if (isHeaderViewType(viewType)) {

                return new HeaderViewHolder(getHeaderView(viewType));
            } else if (viewType == 10001) {
                return new HeaderViewHolder(footView);
            }

            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        /**
         * Header and refresh rows have nothing to bind. The footer row fails the index check: with
         * one header and 5 items the footer sits at 6, and its shifted position 5 equals the item
         * count. An empty payload list means a full bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

            if (isHeaderPosition(position) || isRefreshPosition(position)) {
                return;
            }
            position = position - getHeadersCount();
            if (wrappedAdapter != null) {
                if (position < wrappedAdapter.getItemCount()) {
                    if (payloads.isEmpty())
                        wrappedAdapter.onBindViewHolder(holder, position);
                    else
                        wrappedAdapter.onBindViewHolder(holder, position, payloads);
                }
            }
            MLog.info("FeedsRecyclerView","onBindViewHolder holder=%s, position=%d, adjPosition=%d", holder, position + getHeadersCount(), position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (isHeaderPosition(position) || isRefreshPosition(position)) {
                return;
            }

            position = position - getHeadersCount();
            if (wrappedAdapter != null) {
                if (position < wrappedAdapter.getItemCount()) {
                    wrappedAdapter.onBindViewHolder(holder, position);
                }
            }

        }


        /**
         * The total is the headers plus the wrapped items plus one footer row when load-more is
         * enabled; a refresh header, 20 items and a footer give 22.
         */
        @Override
        public int getItemCount() {
            int footerCount = loadMoreEnabled ? 1 : 0;
            if (wrappedAdapter != null) {
                int adapterCount = wrappedAdapter.getItemCount();
                return getHeadersCount() + adapterCount + footerCount;

            } else {
                return getHeadersCount() + footerCount;
            }
        }

        /**
         * Checks the refresh, header and footer positions first, then asks the wrapped adapter.
         * Returning 0 covers any position that matches none of these.
         */
        @Override
        public int getItemViewType(int position) {
            int adjPosition = position - getHeadersCount();
            if (isRefreshPosition(position)) {
                return 10000;
            } else if (isHeaderPosition(position)) {
                return headerViewTypes.get(position - 1);
            } else if (isFootPosition(position)) {
                return 10001;
            } else {
                if (wrappedAdapter != null && adjPosition < wrappedAdapter.getItemCount()) {
                    int type = wrappedAdapter.getItemViewType(adjPosition);

                    // Throws if the wrapped adapter uses a reserved type, because
                    // onCreateViewHolder routes those types to header and footer holders.
                    if (FeedsRecyclerView.this.isReservedViewType(type)) {
                        throw new IllegalStateException("XRecyclerView require itemViewType in adapter should be less than 10000 ");
                    }

                    return type;
                }
            }
            return 0;
        }

        /**
         * Header and footer rows report -1, which RecyclerView treats as NO_ID.
         */
        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null) {
                if (position >= getHeadersCount()) {
                    int adjPosition = position - getHeadersCount();
                    if (adjPosition < wrappedAdapter.getItemCount()) {
                        return wrappedAdapter.getItemId(adjPosition);
                    }
                }
            }
            return -1;
        }

        /**
         * Installs the same full-span lookup for grid layouts as setLayoutManager, then lets the
         * wrapped adapter see the attach.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        boolean isHeader = isHeaderPosition(position);
                        boolean isFooter = isFootPosition(position);
                        boolean isRefresh = isRefreshPosition(position);
                        return isHeader || isFooter || isRefresh ? gridManager.getSpanCount() : 1;
                    }
                });
            }

            wrappedAdapter.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered grids have no span lookup, so header, refresh and footer rows are made
            // full span through their layout params as they attach.
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && (isHeaderPosition(holder.getLayoutPosition()) || isRefreshPosition(holder.getLayoutPosition()) || isFootPosition(holder.getLayoutPosition()))) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }

            // Lifecycle callbacks for reserved rows stay in the wrapper, while content rows go to
            // the wrapped adapter, so it only ever sees its own holders.
            int type = holder.getItemViewType();
            if (type == 10000 ||
                    isHeaderViewType(type) ||
                    type == 10001) {
                super.onViewAttachedToWindow(holder);
            } else {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == 10000 ||
                    isHeaderViewType(type) ||
                    type == 10001) {
                super.onViewDetachedFromWindow(holder);
            } else {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == 10000 ||
                    isHeaderViewType(type) ||
                    type == 10001) {
                super.onViewRecycled(holder);
            } else {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == 10000
                    || isHeaderViewType(type)
                    || type == 10001) {
                return super.onFailedToRecycleView(holder);
            } else {
                return wrappedAdapter.onFailedToRecycleView(holder);
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Draws a divider between adjacent visible children of a linear layout and reserves space for
     * it in each item's offsets. getItemOffsets reads the orientation from the layout manager, and
     * onDraw reuses it.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private int mOrientation;
        private Drawable mDivider;
        FeedsRecyclerView feedsRecyclerView;

        /**
         * A horizontal list gets vertical bars, and a vertical list gets horizontal lines.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                drawVerticalDivider(c, parent);
            } else if (mOrientation == LinearLayoutManager.VERTICAL) {
                drawHorizontalDivider(c, parent);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Rows at adapter positions up to and including the header count get no offset. With
            // only a refresh header, that covers positions 0 and 1, so the first content item has
            // no gap and each later item gets one above it.
            if (parent.getChildAdapterPosition(view) <= feedsRecyclerView.wrapperAdapter.getHeadersCount()) {
                return;
            }
            mOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                outRect.left = mDivider.getIntrinsicWidth();
            } else if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.top = mDivider.getIntrinsicHeight();
            }
        }

        /**
         * Each bar starts at a child's right edge plus its margin and is as wide as the drawable.
         * The loop stops one child short, so no bar follows the last visible child.
         */
        private void drawVerticalDivider(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Each line starts below a child's bottom margin and is as tall as the drawable. The last
         * visible child gets no line beneath it.
         */
        private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    public interface ScrollAlphaChangeListener {
        void onScrollAlpha(float delta);
    }

    /**
     * Receives play decisions from dispatchPlayPosition and raw finger deltas from onTouchEvent.
     * itemPositionInfoList holds the measured videos in top-to-bottom order.
     */
    public interface OnScrollVideoListener {
        void onScrollVideoPlay(int position, List<FeedsRecyclerView.ItemPositionInfo> itemPositionInfoList, boolean quickBack, boolean valiateFromAutoPlayCallback);

        void onVideoPositionChanged(int position, List<ItemPositionInfo> itemPositionInfoList, boolean quickBack);

        void onVideoScrolled(int deltaY);

        void onVideoListUpdated(List<FeedsRecyclerView.ItemPositionInfo> itemPositionInfoList);
    }

    /**
     * When set, a release while the app bar is expanded calls onScrollClose, and pull refresh is
     * skipped.
     */
    public interface ScrollCloseListener {
        void onScrollClose();
    }


    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener scrollAlphaChangeListener) {
        this.scrollAlphaListener = scrollAlphaChangeListener;
    }

    public void setOnScrollVideoListener(OnScrollVideoListener listener) {
        this.scrollVideoListener = listener;
    }

    public void setScrollCloseListener(ScrollCloseListener closeListener) {
        this.scrollCloseListener = closeListener;
    }

    /**
     * Holds the most recently posted post-scroll check. Each scroll method replaces it.
     */
    private Runnable runnable;

    /**
     * Scrolls without animation, then 5 ms later measures the visible videos and reports through
     * onScrollVideoPlay with quickBack set, so the first measured video is chosen.
     */
    public void scrollToPositionWithCallback(int position) {

        super.scrollToPosition(position);
        if (scrollVideoListener != null) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    callbackAfterScrollToPosition();
                }
            };

            if (getHandler() != null) {
                getHandler().postDelayed(runnable, 5);
            }
        }
    }

    private void callbackAfterScrollToPosition() {
        dispatchPlayPosition(true, false, true);
    }

    /**
     * Adds the same 5 ms follow-up check, but reports through onVideoPositionChanged. Nothing is
     * posted while the view has no handler.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (scrollVideoListener != null) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    callbackAfterScroll();
                }
            };

            if (getHandler() != null) {
                getHandler().postDelayed(runnable, 5);
            }
        }
    }

    private void callbackAfterScroll() {
        checkPlayPosition(true, false);
    }

    /**
     * The check is posted 5 ms after the smooth scroll starts, so it measures wherever the list
     * has reached by then.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        if (scrollVideoListener != null) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    callbackAfterSmoothScroll();
                }
            };

            if (getHandler() != null)
                getHandler().postDelayed(runnable, 5);
        }
    }

    private void callbackAfterSmoothScroll() {
        checkPlayPosition(true, false);
    }

    /**
     * On each scroll, reports the Y of position 0 to the alpha listener, or 1000 once position 0
     * is no longer laid out; a first row at Y -120 gives -120.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        if (scrollAlphaListener != null) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) getLayoutManager());
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(0);

            if (firstView == null) {
                scrollAlphaListener.onScrollAlpha(1000f);
                return;
            }

            scrollAlphaListener.onScrollAlpha(firstView.getY());

        }
    }

    /**
     * The delayed play check posted by onTouchEvent and removed on settle or idle. It runs without
     * quickBack, so the video nearest the center line wins.
     */
    private Runnable positionCallbackRunnable = new Runnable() {

        @Override
        public void run() {
            callPositionCallback();
        }
    };

    private void callPositionCallback() {

        checkPlayPosition(false, false);
    }

    /**
     * Reports through onVideoPositionChanged, because the send flag passed is false.
     */
    public synchronized void checkPlayPosition(boolean quickBack, boolean fromScroll) {
        dispatchPlayPosition(quickBack, fromScroll, false);

    }

    /**
     * Measures the video view of each visible FeedViewHolder or VideoViewHolder, records one
     * ItemPositionInfo per video that is at least partly on screen, picks a position, and reports
     * both the choice and the list. Both visible positions are read through a LinearLayoutManager
     * cast, so other layout managers are not supported here.
     */
    public synchronized void dispatchPlayPosition(boolean quickBack, boolean fromScroll, boolean valiateSendVedioSizeToServer) {
        if (null == scrollVideoListener) {
            MLog.error("FeedsRecyclerView", "itemPositionCallback null == onScrollVideoListener");
            return;
        }

        int firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        MLog.debug("FeedsRecyclerView", "itemPositionCallback firstVisibleItemPosition=%d, lastVisibleItemPosition=%d，isScrollStateChanged：%d", firstVisibleItemPosition, lastVisibleItemPosition, (fromScroll ? 1 : 0));

        List<ItemPositionInfo> list = new ArrayList<>();

        // These are wrapper positions, so they count the refresh and header rows.
        for (int visibleItemPosition = firstVisibleItemPosition; visibleItemPosition <= lastVisibleItemPosition; visibleItemPosition++) {
            RecyclerView.ViewHolder holder;

            holder = findViewHolderForAdapterPosition(visibleItemPosition);

            if (holder != null) {
                if (holder instanceof FeedViewHolder || holder instanceof VideoViewHolder) {
                    View videoView = null;
                    View extraView = null;
                    if (holder instanceof FeedViewHolder) {
                        videoView = ((FeedViewHolder) holder).videoView;
                        extraView = ((FeedViewHolder) holder).extraView;
                    }else if (holder instanceof VideoViewHolder){
                        // The video view is looked up by id in the bound layout.
                        videoView = ((VideoViewHolder) holder).binding.getRoot().findViewById(R.id.videoTextureView);
                    }
                    // A holder without a video view ends the whole dispatch, so no callback is
                    // made for this pass.
                    if (videoView == null) {
                        return;
                    }
                    Rect globalRect = new Rect();
                    // Videos wholly off screen make this return false and are left out of the
                    // list.
                    if (videoView.getGlobalVisibleRect(globalRect)) {
                        int visibleHeight = globalRect.bottom - globalRect.top;

                        // 视频区域完全位于屏幕中线一侧时，用整个视频高度推算其中心
                        int centerY = globalRect.centerY();
                        if (globalRect.bottom <= screenCenterY) {
                            centerY = globalRect.bottom - videoView.getHeight() / 2;
                        } else if (globalRect.top > screenCenterY) {
                            centerY = globalRect.top + videoView.getHeight() / 2;
                        }

                        int distanceY = Math.abs(centerY - screenCenterY);
                        // The visible height goes into videoHeight and the full height into
                        // viewHeight, so getShowRatio gives the visible fraction.
                        ItemPositionInfo itemPositionInfo = new ItemPositionInfo(visibleItemPosition, visibleHeight, videoView.getHeight(), distanceY);

                        if(extraView != null){
                            Rect extraRect = new Rect();
                            // The extra view's local visible rect gives its on-screen height,
                            // which is stored with the video's measurements.
                            if(extraView.getLocalVisibleRect(extraRect)){
                                int extraHeight = extraRect.bottom - extraRect.top;
                                itemPositionInfo.setExtraHeight(extraHeight);
                            }
                        }

                        MLog.debug("FeedsRecyclerView", "itemPositionCallback itemPosition:%d, globalRect=%s，globalcenterY=%d, screenCenterY=%d, distanceY=%d", visibleItemPosition, globalRect.toString(), centerY, screenCenterY, distanceY);


                        list.add(itemPositionInfo);
                    }
                }
            }
        }

        if (!FP.empty(list)) {
            int itemPosition = 0;
            // quickBack picks the first measured video, which is the topmost one on screen.
            if (quickBack) {
                itemPosition = list.get(0).getPosition();
            } else {
                if (list.size() == 1) {
                    itemPosition = list.get(0).getPosition();
                } else if (list.size() >= 2) {
                    itemPosition = 0;
                    int count = list.size();

                    int distanceY = 0;
                    // Picks the smallest distance to the center line. Both scans use <=, so on a
                    // tie the item seen last wins: the forward scan used while moving up favours
                    // the lower video, and the backward scan favours the upper one. Distances 200
                    // and 200 give the second item when scrolling up and the first otherwise.
                    if (scrollingUp) {
                        distanceY = list.get(0).getDistanceToCenterY();
                        itemPosition = list.get(0).getPosition();
                        for (int i = 1; i < count; i++) {
                            if (list.get(i).getDistanceToCenterY() <= distanceY) {
                                distanceY = list.get(i).getDistanceToCenterY();
                                itemPosition = list.get(i).getPosition();
                            }
                        }
                    } else {
                        distanceY = list.get(count - 1).getDistanceToCenterY();
                        itemPosition = list.get(count - 1).getPosition();
                        for (int i = count - 2; i >= 0; i--) {
                            MLog.debug("FeedsRecyclerView", "");
                            if (list.get(i).getDistanceToCenterY() <= distanceY) {
                                distanceY = list.get(i).getDistanceToCenterY();
                                itemPosition = list.get(i).getPosition();
                            }
                        }
                    }
                }
            }
            MLog.debug("FeedsRecyclerView", "itemPositionCallback onScrollVideoListener playPosition：%d", itemPosition);

            // The flag selects the callback: scrollToPositionWithCallback gets onScrollVideoPlay,
            // and every other path gets onVideoPositionChanged. The list update is sent in both
            // cases.
            if (valiateSendVedioSizeToServer) {
                scrollVideoListener.onScrollVideoPlay(itemPosition, list, quickBack, true);
            } else {
                scrollVideoListener.onVideoPositionChanged(itemPosition, list, quickBack);
            }
            scrollVideoListener.onVideoListUpdated(list);
        }
    }

    /**
     * Measurements for one visible video: its wrapper position, its visible and full heights, the
     * distance from its estimated center to the screen center line, and the visible height of an
     * optional extra view.
     */
    public static class ItemPositionInfo {

        private int extraHeight;
        private int position;
        private int videoHeight;
        private int viewHeight;
        private int distanceToCenterY;

        public ItemPositionInfo(int position, int videoHeight, int viewHeight, int distanceToCenterY) {
            this.position = position;
            this.videoHeight = videoHeight;
            this.viewHeight = viewHeight;
            this.distanceToCenterY = distanceToCenterY;
        }

        /**
         * The visible fraction of the video, so 300 visible out of 600 gives 0.5. Position 1 with
         * both heights zero is reported as 2.
         */
        public float getShowRatio() {
            if(videoHeight == 0 && viewHeight == 0 && position == 1){
                return 2f;
            }
            return videoHeight * 1f / viewHeight;
        }

        public int getPosition() {
            return position;
        }

        public int getDistanceToCenterY() {
            return distanceToCenterY;
        }

        public int getExtraHeight() {
            return extraHeight;
        }

        public void setExtraHeight(int extraHeight) {
            this.extraHeight = extraHeight;
        }

        @Override
        public String toString() {
            return "ItemPositionInfo{" +
                    "position='" + position + '\'' +
                    ", videoHeight='" + videoHeight + '\'' +
                    ", viewHeight='" + viewHeight + '\'' +
                    ", ShowRatio='" + getShowRatio() +
                    ", distanceToCenterY='" + distanceToCenterY +
                    "} ";
        }
    }

    /**
     * A fixed center line in screen coordinates, computed once during construction.
     */
    private int screenCenterY;

    private void calculateScreenCenterY() {
        //屏幕中心Y的坐标
        int screenHeight = ScreenUtils.getInstance().getScreenHeight(BasicConfig.getInstance().getAppContext());
        int actionBarSize = ScreenUtils.getInstance().dip2px(50);
        // Half of the screen height left after subtracting 50 dp; a 1920 px screen at 3x density
        // gives (1920 - 150) / 2 = 885.
        screenCenterY = (screenHeight - actionBarSize) / 2;
    }

    /**
     * 跳转到某个位置，再进行滚动刷新动作
     */
    public void jumpToPosition(int position) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (position == 0) {
            firstItemOffset = 0;
        }

        // Posts the same quickBack check as scrollToPosition, 5 ms after the jump, so the topmost
        // measured video is chosen.
        if (scrollVideoListener != null) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    callbackAfterJump();
                }
            };
            if (getHandler() != null)
                getHandler().postDelayed(runnable, 5);
        }
    }

    private void callbackAfterJump() {
        checkPlayPosition(true, false);
    }

    private int firstItemOffset = 0;
    /**
     * Speed of the previous touch move. computeDelayTime uses it to add a 200 ms delay when a slow
     * move follows one faster than 5000.
     */
    private float lastFlingVelocity = 0;
}
