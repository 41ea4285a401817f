/*
 * LinearLayoutManager subclass that catches and logs any exception thrown while RecyclerView lays
 * out its children, and turns off predictive item animations.
 */
package tv.athena.live.publicscreen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.athena.klog.api.KLog;

/**
 * 捕获布局异常的LinearLayoutManager
 */
public class FixLinearLayoutManager extends LinearLayoutManager {
    public FixLinearLayoutManager(Context context) {
        super(context);
    }


    public FixLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An exception here is logged and swallowed, so the layout pass ends early instead of
            // crashing the app.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            KLog.error("FixLinearLayoutManager", "onLayoutChildren", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip predictive item animations for this manager.
        return false;
    }
}
