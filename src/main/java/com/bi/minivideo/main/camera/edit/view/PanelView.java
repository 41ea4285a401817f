/*
 * A plain View that reports each size change to one registered listener as a VideoSize of the new
 * width and height. Setting another listener replaces the previous one, and passing null stops the
 * reports.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.camera.VideoSize;

public class PanelView extends View {

    private SizeChangeListener listener;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (listener != null) {
            // This fires whenever layout assigns a new size, including the first layout from 0 by
            // 0, so the listener also receives the initial size.
            listener.onSizeChange(new VideoSize(w, h));
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    public interface SizeChangeListener {
        void onSizeChange(VideoSize videoSize);
    }
}
