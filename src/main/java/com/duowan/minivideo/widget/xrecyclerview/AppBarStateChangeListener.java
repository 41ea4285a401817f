/*
 * Sorts each offset the AppBarLayout reports into one of three states and calls onStateChanged
 * only when the state differs from the last one seen. The last state starts as IDLE, so a first
 * offset in between reports nothing.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.support.design.widget.AppBarLayout;

/**
 * Reports when an app bar becomes fully expanded, fully collapsed or is in between, once per
 * change.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        State state;
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
