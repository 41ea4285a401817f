/*
 * Passes each size change, after logging it and running FrameLayout's own handling, to the
 * listener set by setOnSizeChangedListener, if there is one.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yy.mobile.util.log.MLog;

public class AdjustFrameLayout extends FrameLayout {

    private OnSizeChangedListener sizeChangedListener;

    public AdjustFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives only the new width and height; the old size is logged but not passed on. Passing
     * null to setOnSizeChangedListener clears the listener, after which size changes are only
     * logged.
     */
    public interface OnSizeChangedListener {
        void onChanged(int w, int h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLog.info("AdjustFrameLayout","onSizeChanged w:%d h:%d oldw:%d oldh:%d", w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
        if(sizeChangedListener != null) {
            sizeChangedListener.onChanged(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
}
