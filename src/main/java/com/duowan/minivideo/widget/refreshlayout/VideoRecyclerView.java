/*
 * Reports scrolling of this RecyclerView to one optional ScrollCompleteListener. A
 * scrollToPosition call and a scroll that comes to rest both end in onScrollComplete, posted on
 * the view's handler after a short delay. Settling calls onAnimationStart directly, and coming to
 * rest calls onAnimationEnd directly. With no handler or no listener, the posted callbacks never
 * arrive.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VideoRecyclerView extends RecyclerView {

    public interface ScrollCompleteListener {
        void onScrollComplete(int position);

        void onAnimationEnd();

        void onAnimationStart();
    }

    /**
     * Each posted callback checks this again when it runs, so setting it to null also drops
     * callbacks already queued.
     */
    private ScrollCompleteListener scrollCompleteListener;
    private Runnable runnable;

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (scrollCompleteListener == null) {
            return;
        }
        if (scrollCompleteListener != null) {
            // Posted instead of called so the listener hears of the position only after this call
            // returns and 10 ms pass.
            runnable = () -> notifyScrollToPositionDone(position);
            if (getHandler() != null) {
                getHandler().postDelayed(runnable, 10);
            }
        }
    }

    /**
     * 滚动到指定位置后的回调
     */
    private void notifyScrollToPositionDone(int position) {
        if (scrollCompleteListener != null) {
            scrollCompleteListener.onScrollComplete(position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            if (scrollCompleteListener != null) {
                scrollCompleteListener.onAnimationEnd();
                // SCROLL_STATE_IDLE 滚动状态由其他变回初始状态时的回调
                int pos = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (pos >= 0) {
                    runnable = () -> notifyScrollStateIdle(pos);
                    // 延迟到下个队列中执行
                    if (getHandler() != null) {
                        getHandler().postDelayed(runnable, 5);
                    }
                }
            }
        } else if (state == SCROLL_STATE_SETTLING) {
            if (scrollCompleteListener != null) {
                scrollCompleteListener.onAnimationStart();
            }
        }
    }

    private void notifyScrollStateIdle(int position) {
        if (scrollCompleteListener != null) {
            scrollCompleteListener.onScrollComplete(position);
        }
    }

    public void setScrollCompletePositionListener(ScrollCompleteListener scrollCompleteListener) {
        this.scrollCompleteListener = scrollCompleteListener;
    }
}
