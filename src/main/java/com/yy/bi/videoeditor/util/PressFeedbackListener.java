package com.yy.bi.videoeditor.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a button while it is pressed and restores it on release or cancel. It never consumes the
 * event, so the view's click still fires.
 */
public class PressFeedbackListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
