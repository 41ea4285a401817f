/*
 * RelativeLayout that forwards its own window attach and detach callbacks to one optional
 * listener, so the owner can react when the banner container enters or leaves a window.
 */
package com.dralavo.overseaads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdBannerContainerView extends RelativeLayout {

    public interface AttachListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }

    /**
     * Only one listener is held: setting a new one replaces the old, and null stops forwarding.
     */
    private AttachListener attachListener;

    public void setAttachListener(AttachListener attachListener) {
        this.attachListener = attachListener;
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
        // The super call runs first, so the listener is notified only after the layout's own
        // attach handling.
        super.onAttachedToWindow();
        if (attachListener != null)
            attachListener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The same order applies on detach: the layout's own handling finishes before the listener
        // hears of it.
        super.onDetachedFromWindow();
        if (attachListener != null)
            attachListener.onDetachedFromWindow();
    }
}
