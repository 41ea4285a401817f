/*
 * A TouchDelegate that forwards each event to every added delegate in turn and reports it handled
 * if any of them did.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 触摸事件的分发逻辑
 */
public class TouchDelegateGroup extends TouchDelegate {

    private static final Rect emptyBounds = new Rect();

    private final List<TouchDelegate> delegates = new ArrayList<>();

    public TouchDelegateGroup(View view) {
        // The base bounds go unused because onTouchEvent is overridden.
        super(emptyBounds, view);
    }

    public void addDelegate(TouchDelegate delegate) {
        this.delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // save current x, y
        float x = event.getX();
        // Saved because a delegate may move the event before passing it on; each delegate gets the
        // original point.
        float y = event.getY();
        boolean res = false;
        for (TouchDelegate delegate : delegates) {
            // reset event location
            event.setLocation(x, y);
            // The call comes before || res, so every delegate still sees the event after one has
            // handled it.
            if (delegate.onTouchEvent(event) || res) {
                res = true;
            }
        }
        return res;
    }
}
