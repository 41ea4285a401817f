/*
 * A plain View that forwards each size change to one optional listener as a VideoSize built from
 * the new width and height, so a caller can fit other content to the space this view actually
 * gets.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bi.minivideo.main.camera.VideoSize;

public class PanelView extends View {

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SizeChangeListener sizeChangeListener;

    public interface SizeChangeListener {
        void onSizeChange(VideoSize size);
    }


    /**
     * Runs after the framework has applied the new size; the old width and height are not passed
     * on, and with no listener set only the superclass handles the change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(new VideoSize(w, h));
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }
}
