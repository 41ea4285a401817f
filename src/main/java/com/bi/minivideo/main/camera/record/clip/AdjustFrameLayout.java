/*
 * FrameLayout that logs every size change and forwards the new width and height to one optional
 * listener.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

/**
 * 视频适应容器
 */
public class AdjustFrameLayout extends FrameLayout {

    /**
     * Only one listener is held; setting another replaces it, and null stops the callbacks.
     */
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
     * Runs after layout assigns a new size. The old size is logged but not passed on, and the
     * listener is called only after FrameLayout has handled the change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLog.info("AdjustFrameLayout",
                "onSizeChanged w:%d h:%d oldw:%d oldh:%d",
                w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onChanged(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public interface OnSizeChangedListener {
        void onChanged(int w, int h);
    }
}
