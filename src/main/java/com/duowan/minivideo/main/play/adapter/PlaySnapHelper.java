/*
 * Adjusts PagerSnapHelper's chosen snap position for an XRecyclerView whose pull-to-refresh header
 * sits at adapter position 0.
 */
package com.duowan.minivideo.main.play.adapter;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;

/**
 * Snaps the vertical feed one video a fling, never onto the pull-to-refresh header of its list.
 */
public class PlaySnapHelper extends PagerSnapHelper {
    private XRecyclerView recyclerView;

    public void setRecyclerView(XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // With refresh enabled, the header takes position 0, so the lowest target is 1: a fling
        // that picks 0 snaps to 1. NO_POSITION passes through untouched, so there is no snap.
        int first = recyclerView != null && recyclerView.getPullRefreshEnabled() ? 1 : 0;
        return target == RecyclerView.NO_POSITION ? target : Math.max(first, target);
    }
}
