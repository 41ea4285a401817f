/*
 * An ImageView that logs attach and detach events under its own tag. When drawing throws, it logs
 * its id, the object given to setData and up to three ancestor views, then rethrows. setData only
 * feeds this diagnostic log.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class WrapImageView extends ImageView {

    private String tag = "";
    private Object data;

    public WrapImageView(Context context) {
        super(context);
        // The tag joins the class name and identity hash so log lines from different instances can
        // be told apart.
        tag = getClass().getSimpleName() + "#" + hashCode();
    }

    public WrapImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tag = getClass().getSimpleName() + "#" + hashCode();
    }

    public void setData(Object data) {
        this.data = data;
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
            // The failure still propagates after logging. Rethrowing the caught Throwable needs no
            // throws clause because this try body throws no checked exceptions.
            super.onDraw(canvas);
        } catch (Throwable t) {
            // log view id and data
            MLog.error(tag, "Draw Exception: Id: %d , Data: %s", getId(), String.valueOf(data));

            // log parent layout
            ViewParent parent1 = getParent();
            // Walks up at most three parents, stopping with null once the top of the hierarchy is
            // reached.
            ViewParent parent2 = parent1 != null ? parent1.getParent() : null;
            ViewParent parent3 = parent2 != null ? parent2.getParent() : null;
            MLog.error(tag, "Parent Layout: %s -> %s -> %s", parent1, parent2, parent3);

            // throw
            throw t;
        }
    }
}
