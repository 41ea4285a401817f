/*
 * Wraps the caller's adapter in an inner adapter that adds a refresh-header row, then the caller's
 * rows, then one trailing row that holds either the footer or the empty tip. It forwards the
 * caller's change notifications with positions shifted by the header count. Finger moves go first
 * to a ScrollMoveListener and then to the header, and any action other than a down or a move
 * decides whether a refresh starts. Scroll-state changes report positions and can start a
 * load-more. loadingMore is cleared by loadMoreComplete and setNoMore; noMore is cleared by
 * setNoMore(false) and by each refresh request.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A list with a pull-to-refresh header above its items (position 0 while pull refresh is on) and a
 * load-more footer below them. Pulling the header down past its height and letting go asks the
 * LoadingListener to refresh; scrolling to within the load-more limit of the end asks it for more,
 * once per load, until setNoMore. The adapter given stays the caller's: getAdapter returns it, and
 * its positions are shifted past the header.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * View types for the rows the wrapper adds; the caller's own view types pass through
     * unchanged, so a caller type equal to one of these would be given a wrapper row.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_EMPTY = 10002;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Told the position (counting the refresh header) where a scroll starts and where it comes to rest. */
    public interface ScrollPositionListener {
        void onScrollCompleted(int position);

        void onScrollStarted(int position);
    }

    /** A pager's view of the same: the page settled on, and the first visible item as a scroll starts. */
    public interface PageListener extends ScrollPositionListener {
        void onPageSelected(int position);

        void onPageScrolled(int firstVisibleItem);

        @Override
        default void onScrollCompleted(int position) {
            onPageSelected(position);
        }

        @Override
        default void onScrollStarted(int position) {
            onPageScrolled(position);
        }
    }

    /** Told the finger's moves over the list; while it is pulling, the list itself does not scroll. */
    public interface ScrollMoveListener {
        void onMove(float dy);

        boolean isPulling();

        void onRelease();
    }

    private final ArrowRefreshVisibleHeader refreshHeader;
    private final LoadingMoreFooter footView;
    private View customFootView;
    private FooterCallback footerCallback;
    private WrapperAdapter wrapperAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * Compared with the layout manager's item count: with 20 rows counted there and limit 1,
     * load-more fires once the last visible position is 19 or more.
     */
    private int limitNumberToCallLoadMore = 1;
    /**
     * -1 means no gesture is being tracked; the next event seen supplies the starting Y.
     */
    private float lastRawY = -1;
    private ScrollPositionListener scrollPositionListener;
    private ScrollMoveListener scrollMoveListener;
    /**
     * Set by scrollToPosition and cleared by the first layout that finds a visible position, so
     * each jump is reported once.
     */
    private boolean jumpPending;
    private TextView emptyView;

    /**
     * Relays the caller adapter's notifications to the wrapper, adding the header offset so the
     * caller's positions never need to know about the header.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // With load-more off, the trailing row exists only as the empty tip. An inserted range
            // as large as the whole adapter means the list was empty, so the tip row goes away too
            // and a full refresh replaces the plain insert.
            if (!loadMoreEnabled && emptyView != null && wrapperAdapter.adapter.getItemCount() == itemCount) {
                wrapperAdapter.notifyDataSetChanged();
                return;
            }
            wrapperAdapter.notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // A removal that empties the list brings in the tip row when load-more is off, so the
            // counts no longer match a plain remove and a full refresh is used.
            if (!loadMoreEnabled && showsEmptyView()) {
                wrapperAdapter.notifyDataSetChanged();
                return;
            }
            wrapperAdapter.notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshVisibleHeader(context);
        // The default footer has no no-more layout. Header and footer exist from construction, so
        // their setters work before an adapter is set.
        footView = new LoadingMoreFooter(context, 0);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setScrollCompletePositionListener(ScrollPositionListener listener) {
        scrollPositionListener = listener;
    }

    public void setScrollMoveListener(ScrollMoveListener listener) {
        scrollMoveListener = listener;
    }

    /** The item the list shows whole (or, failing that, first), or NO_POSITION. */
    private int currentPosition() {
        // Only linear layouts, grids included, can report positions; other layout managers give
        // NO_POSITION, which keeps the position listener silent.
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return NO_POSITION;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        int position = linear.findFirstCompletelyVisibleItemPosition();
        // When no item is wholly visible, such as a row taller than the list, the first partly
        // visible one is used.
        return position != NO_POSITION ? position : linear.findFirstVisibleItemPosition();
    }

    /** A jump comes to rest where it lands: the scroll position listener is told once the list is laid out. */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The flag is set only when a listener exists, so onLayout does no lookup otherwise.
        jumpPending = scrollPositionListener != null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The lookup waits for layout because the jump takes effect only then; if nothing is
        // visible yet, the flag stays set for the next layout.
        int rest = jumpPending ? currentPosition() : NO_POSITION;
        if (rest != NO_POSITION) {
            jumpPending = false;
            scrollPositionListener.onScrollCompleted(rest);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // Turning the header on or off moves every wrapper position by one, so the whole data set
        // is refreshed.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public boolean getPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Hides the default footer; with load-more off, the trailing row is kept only for the
        // empty tip.
        if (!enabled) {
            footView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /** How many items before the end the next load starts; 1 means at the last item. */
    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageView(resId);
    }

    /** A footer of the caller's own in place of the default one; the callback shows its states. */
    public void setFootView(View view, FooterCallback callback) {
        customFootView = view;
        footerCallback = callback;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // Hides the default footer and tells a custom footer the current noMore value, which this
        // call leaves unchanged.
        footView.setState(LoadingMoreFooter.STATE_COMPLETE);
        if (footerCallback != null) {
            footerCallback.onNoMoreChanged(customFootView, noMore);
        }
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /** Whether a pull-to-refresh is running (a load-more is not counted). */
    public boolean isLoadingData() {
        return refreshHeader.getState() == ArrowRefreshVisibleHeader.STATE_REFRESHING;
    }

    public void setNoMore(boolean noMore) {
        // Clearing loadingMore lets the next idle scroll near the end ask for more again, as long
        // as noMore is false.
        loadingMore = false;
        this.noMore = noMore;
        footView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
        if (footerCallback != null) {
            footerCallback.onNoMoreChanged(customFootView, noMore);
        }
    }

    /** As setNoMore, where the no-more footer shows only under a list that holds items. */
    public void setNoMore(boolean noMore, int itemCount) {
        setNoMore(noMore);
        // An empty list keeps the footer hidden even with noMore set, while noMore still blocks
        // further loads.
        if (noMore && itemCount <= 0) {
            footView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /** Shows the tip, with the icon above it, in the footer's place while the list has no items. */
    public void showEmptyView(String tip, int iconResId) {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            int padding = (int) (48 * getResources().getDisplayMetrics().density);
            emptyView.setPadding(0, padding, 0, padding);
            emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        emptyView.setText(tip);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        // Clears any retry tap that showError set earlier, so a fresh tip is not clickable until
        // showError is called again.
        emptyView.setOnClickListener(null);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /** Marks the tip shown as an error: tapping it asks the listener to refresh. */
    public void showError() {
        if (emptyView != null) {
            // Resets noMore before asking for the refresh, so load-more works again for the new
            // data.
            emptyView.setOnClickListener(v -> {
                if (loadingListener != null) {
                    noMore = false;
                    loadingListener.onRefresh();
                }
            });
        }
    }

    private boolean showsEmptyView() {
        // True only while a tip exists and the caller's adapter holds no items; the wrapper uses
        // this to decide whether the trailing row is the tip.
        return emptyView != null && wrapperAdapter != null && wrapperAdapter.adapter.getItemCount() == 0;
    }

    /** The item at this position of the caller's adapter changed. */
    public void notifyItemChanged(int position) {
        if (wrapperAdapter != null) {
            // Shifts to the wrapper position: with the refresh header on, caller position 3
            // becomes 4.
            wrapperAdapter.notifyItemChanged(position + getHeadersCount());
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous caller adapter, so that adapter's changes stop
        // reaching this list.
        if (wrapperAdapter != null) {
            wrapperAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        // The RecyclerView itself sees only the wrapper; the observer is then registered on the
        // caller's adapter.
        super.setAdapter(wrapperAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public Adapter getAdapter() {
        return wrapperAdapter == null ? null : wrapperAdapter.adapter;
    }

    private int getHeadersCount() {
        // The header row exists only while pull refresh is on, so every position offset is 0 or 1.
        return pullRefreshEnabled ? 1 : 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollPositionListener != null) {
            // Reported positions count the header: with pull refresh on, the caller's first item
            // is position 1.
            int position = currentPosition();
            if (position != NO_POSITION) {
                // Coming to rest reports onScrollCompleted and a finger drag reports
                // onScrollStarted; SCROLL_STATE_SETTLING reports nothing.
                if (state == SCROLL_STATE_IDLE) {
                    scrollPositionListener.onScrollCompleted(position);
                } else if (state == SCROLL_STATE_DRAGGING) {
                    scrollPositionListener.onScrollStarted(position);
                }
            }
        }
        // Load-more is asked for only when scrolling stops, nothing is loading, more may exist,
        // load-more is on and no refresh is running.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || noMore || !loadMoreEnabled
                || refreshHeader.getState() == ArrowRefreshVisibleHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // A layout with no children yet has no visible last item to compare with the end.
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getChildCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The item count here is the wrapper's: a header, 18 caller items and a footer make 20, so
        // with limit 1 the footer at position 19 must be visible.
        if (last >= layoutManager.getItemCount() - limitNumberToCallLoadMore) {
            // Set before the listener runs, so scrolls that end during the load cannot ask again
            // until loadMoreComplete or setNoMore.
            loadingMore = true;
            footView.setState(LoadingMoreFooter.STATE_LOADING);
            if (footerCallback != null) {
                footerCallback.onLoadingMore(customFootView);
            }
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Covers an event stream whose down was not seen here, so the first delta is zero.
        if (lastRawY == -1) {
            lastRawY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used, so the delta is not affected by the list's own scrolling
                // or by the header growing.
                float deltaY = e.getRawY() - lastRawY;
                lastRawY = e.getRawY();
                if (scrollMoveListener != null) {
                    scrollMoveListener.onMove(deltaY);
                    // While the move listener claims the pull, the event is consumed before the
                    // header or the list sees it.
                    if (scrollMoveListener.isPulling()) {
                        return true;
                    }
                }
                // The header reacts only while it is a child of the list, which is only while its
                // row is in the layout.
                if (pullRefreshEnabled && refreshHeader.getParent() != null) {
                    // The pull is damped to a third of the finger's move.
                    refreshHeader.onMove(deltaY / 3);
                    // While the header is open and no refresh is running, the event is kept from
                    // RecyclerView, so the list does not scroll while the header grows.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < ArrowRefreshVisibleHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Any other action, up and cancel included, ends the gesture and resets the
                // tracked Y.
                lastRawY = -1;
                if (scrollMoveListener != null) {
                    scrollMoveListener.onRelease();
                }
                // releaseAction runs whenever the header is in use, so the header snaps open or
                // shut even without a listener; a refresh is requested only when the release
                // starts one.
                if (pullRefreshEnabled && refreshHeader.getParent() != null && refreshHeader.releaseAction()
                        && loadingListener != null) {
                    noMore = false;
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The caller's adapter with the refresh header before its items and the footer after them. */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            // Header row, caller rows and one trailing row. With the header on, 5 items and
            // load-more on, this gives 7. With load-more off and no items it gives 2 if a tip
            // exists, else 1.
            return getHeadersCount() + adapter.getItemCount() + (loadMoreEnabled || showsEmptyView() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeadersCount()) {
                return TYPE_REFRESH_HEADER;
            }
            int itemPosition = position - getHeadersCount();
            if (itemPosition >= adapter.getItemCount()) {
                // The trailing row is the tip while the list is empty and a tip is set; otherwise
                // it is the footer.
                return showsEmptyView() ? TYPE_EMPTY : TYPE_FOOTER;
            }
            return adapter.getItemViewType(itemPosition);
        }

        @Override
        public long getItemId(int position) {
            int itemPosition = position - getHeadersCount();
            // Wrapper rows return NO_ID, so ids come only from the caller's items.
            return itemPosition >= 0 && itemPosition < adapter.getItemCount() ? adapter.getItemId(itemPosition) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                // A custom footer, when set, takes the default footer's place in the row; the
                // default footer still receives its state changes.
                return new FixedViewHolder(customFootView != null ? customFootView : footView);
            }
            if (viewType == TYPE_EMPTY) {
                return new FixedViewHolder(emptyView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int itemPosition = position - getHeadersCount();
            // Wrapper rows have nothing to bind, and positions outside the caller's range are
            // skipped the same way.
            if (holder instanceof FixedViewHolder || itemPosition < 0 || itemPosition >= adapter.getItemCount()) {
                return;
            }
            adapter.onBindViewHolder(holder, itemPosition, payloads);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemPosition = position - getHeadersCount();
            if (holder instanceof FixedViewHolder || itemPosition < 0 || itemPosition >= adapter.getItemCount()) {
                return;
            }
            adapter.onBindViewHolder(holder, itemPosition);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        // Header, footer and tip rows span the whole grid, and caller rows take
                        // one span each; this replaces any span lookup set earlier.
                        return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY ? grid.getSpanCount() : 1;
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Marks holders of the wrapper's own rows, so binding skips them.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
