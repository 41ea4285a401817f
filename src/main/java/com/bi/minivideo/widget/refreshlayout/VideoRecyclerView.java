/*
 * Extends RecyclerView to tell one listener when a settling scroll starts, when scrolling comes to
 * rest, and which position is first fully visible after it rests. Position reports go through a
 * Runnable posted to the view's handler a few milliseconds after the event, and are dropped when
 * there is no handler. The listener is read again when the Runnable runs, so clearing it first
 * skips the report.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoRecyclerView extends RecyclerView {


    public VideoRecyclerView(@NonNull Context context) {
        super(context);
    }

    public VideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the requested position itself, 10 ms later, rather than reading one back from the
     * layout; nothing is posted when no listener is set.
     */
    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        if (null == scrollCompletePositionListener || scrollCompletePositionListener == null) {
            return;
        }
        // pendingScrollRunnable holds only the latest Runnable. Earlier posts are not removed and
        // still run, each with its own position.
        pendingScrollRunnable = () -> dispatchScrollToPosition(position);

        if (null != getHandler()) {
            getHandler().postDelayed(pendingScrollRunnable, 10);
        }
    }

    private void dispatchScrollToPosition(int position) {
        ScrollCompletePositionListener listener = scrollCompletePositionListener;
        if (listener != null) {
            listener.onScrollCompletePositionChanged(position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // onAnimationEnd fires before the position lookup, even when no item is fully visible. In
        // that case the position is -1 and nothing is posted. The manager must be a
        // LinearLayoutManager for the cast.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
            if (scrollCompletePositionListener != null) {
                scrollCompletePositionListener.onAnimationEnd();
                final int firstVisibleItem = ((LinearLayoutManager) (getLayoutManager())).findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItem < 0) {
                    return;
                }
                pendingScrollRunnable = () -> dispatchScrollToPosition(firstVisibleItem);
                if (null != getHandler()) {
                    getHandler().postDelayed(pendingScrollRunnable, 5);
                }
            }
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {//正在滚动
            if (scrollCompletePositionListener != null) {
                scrollCompletePositionListener.onAnimationStart();
            }
        }
    }

    private Runnable pendingScrollRunnable;

    public void setScrollCompletePositionListener(ScrollCompletePositionListener listener) {
        this.scrollCompletePositionListener = listener;
    }

    private ScrollCompletePositionListener scrollCompletePositionListener;

    public interface ScrollCompletePositionListener {

        void onAnimationEnd();

        void onAnimationStart();

        void onScrollCompletePositionChanged(int scrollCompleteStartPosition);
    }
}
