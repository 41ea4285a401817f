package com.duowan.minivideo.main.feeds;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Snaps the feed to an item after a fling and tells the listener, when the fling starts, which
 * item it will come to rest on.
 */
public class TargetSnapPositionHelper extends LinearSnapHelper {

    public interface ITargetSnapPositionListener {
        void onTargetSnapPosition(int position);
    }

    private ITargetSnapPositionListener listener;

    public void setListener(ITargetSnapPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (position != RecyclerView.NO_POSITION && listener != null) {
            listener.onTargetSnapPosition(position);
        }
        return position;
    }
}
