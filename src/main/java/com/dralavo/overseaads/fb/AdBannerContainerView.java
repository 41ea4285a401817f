/*
 * RelativeLayout that forwards its window attach and detach events to one optional AttachListener,
 * calling it only after the superclass handler has run. Setting a listener replaces the previous
 * one, and setting null stops forwarding.
 */
package com.dralavo.overseaads.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdBannerContainerView extends RelativeLayout {

    private AttachListener attachListener;

    public void setAttachListener(AttachListener listener) {
        this.attachListener = listener;
    }

    public AdBannerContainerView(Context context) {
        super(context);
    }

    public AdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBannerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null) {
            attachListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) {
            attachListener.onDetachedFromWindow();
        }
    }

    /**
     * Receives one call per attach or detach of the container, so a holder can follow whether the
     * banner is in a window.
     */
    public interface AttachListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
