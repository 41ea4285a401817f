/*
 * Makes a RecyclerView depend on the view whose id is status_content_layout. Each time that view
 * changes, the first child of the adapter's header layout is resized to the view's height plus 1
 * px, and a layout is requested. The RecyclerView's adapter must be a VideoListAdapter with a
 * header.
 */
package com.ai.fly.video.home.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.video.R;
import com.ai.fly.video.home.VideoListAdapter;

/**
 * 让列表头部的高度跟随 status_content_layout 的高度
 */
public class StatusVideoBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        return isDependent(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        return updateHeaderHeight(parent, child, dependency);
    }

    public StatusVideoBehavior(Context content, AttributeSet attrs) {
        super(content, attrs);
    }

    public boolean isDependent(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        return dependency.getId() == R.id.status_content_layout;
    }

    public boolean updateHeaderHeight(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        // The cast and getChildAt(0) require a VideoListAdapter that already has a header view;
        // otherwise this throws.
        VideoListAdapter adapter = (VideoListAdapter) child.getAdapter();
        View vParent = adapter.getHeaderLayout().getChildAt(0);
        ViewGroup.LayoutParams params = vParent.getLayoutParams();
        int top = dependency.getHeight();
        // For example, a 300 px status area gives a 301 px header.
        params.height = top + 1;
        vParent.requestLayout();
        // Returning true tells CoordinatorLayout that the child changed.
        return true;
    }
}
