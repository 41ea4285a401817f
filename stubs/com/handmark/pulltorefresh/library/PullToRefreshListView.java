// Stand-in for the handmark pull-to-refresh library (not served): a ListView that can be pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        // The style is ignored in this stub; the real view uses it to choose its pull indicator's
        // animation.
        this(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
