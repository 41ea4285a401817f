// Stand-in for the handmark pull-to-refresh library (com.handmark.pulltorefresh.library, not served):
// a frame that holds the refreshable view; pulling is not stood in, only the mode is kept.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** How the pull indicator looks; the stand-in draws none. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;

    /** The direction in which the view is pulled. */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** Told when the user pulls down (or up) to refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private OnRefreshListener2<T> refreshListener;

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private OnRefreshListener<T> onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /** Whether a pull from the start (top) may begin now; the stand-in shows no pull. */
    protected boolean isReadyForPullStart() {
        return false;
    }

    protected boolean isReadyForPullEnd() {
        return false;
    }

    /** The subclass's part of the saved state. */
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    /** Ends the refresh the user started (no pull is shown here, so nothing is to be reset). */
    public void onRefreshComplete() {
    }
}
