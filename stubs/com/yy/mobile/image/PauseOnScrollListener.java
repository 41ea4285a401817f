// Stand-in for the YY framework's PauseOnScrollListener: a list's scroll listener that holds the image loads
// (Glide, which the ImageLoader stand-in uses) while the list is dragged or flung, as it is told, and resumes
// them when it stops.
package com.yy.mobile.image;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean pause = (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)
                || (scrollState == SCROLL_STATE_FLING && pauseOnFling);
        if (pause) {
            Glide.with(view).pauseRequests();
        } else {
            Glide.with(view).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
