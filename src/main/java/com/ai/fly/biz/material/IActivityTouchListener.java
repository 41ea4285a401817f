/*
 * Declares a single check on a touch MotionEvent that returns a boolean.
 */
package com.ai.fly.biz.material;

import android.view.MotionEvent;

public interface IActivityTouchListener {
    boolean checkTouchEvent(MotionEvent event);
}
