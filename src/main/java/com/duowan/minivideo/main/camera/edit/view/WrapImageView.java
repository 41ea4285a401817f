/*
 * ImageView that adds diagnostics: it logs attach and detach under a per-instance tag, and if
 * drawing throws, it logs its id, the object passed to setData and up to three ancestor views
 * before rethrowing.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.mobile.util.log.MLog;

public class WrapImageView extends ImageView {

    /**
     * Used only in the draw-failure log, where String.valueOf prints a null as "null".
     */
    private Object mData;

    /**
     * Simple class name plus identity hash, so log lines from different instances can be told
     * apart.
     */
    private String tag = "";

    public WrapImageView(Context context) {
        super(context);
        tag = getClass().getSimpleName() + "#" + hashCode();
    }

    public WrapImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tag = getClass().getSimpleName() + "#" + hashCode();
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MLog.info(tag, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info(tag, "onDetachedFromWindow: ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            MLog.error(tag, "Draw Exception: Id: %d , Data: %s", getId(), String.valueOf(mData));
            // Walks up at most three ancestors and stops at the first null; each one is cast to
            // ViewGroup.
            ViewGroup parent = (ViewGroup) getParent();
            ViewGroup grandparent = parent != null ? (ViewGroup) parent.getParent() : null;
            ViewGroup superparent = grandparent != null ? (ViewGroup) grandparent.getParent() : null;

            MLog.error(tag, "Parent Layout: %s -> %s -> %s", parent, grandparent, superparent);
            // Rethrows so the draw failure still propagates; the logging only adds context.
            throw e;
        }
    }
}
