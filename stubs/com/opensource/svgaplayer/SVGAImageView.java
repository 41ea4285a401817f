// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): the view that plays an
// animation. The stand-in keeps the play state and reports stop to the callback; it renders no frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private boolean animating;
    private int loops;
    private SVGACallback callback;
    private boolean clearsAfterStop = true;

    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Whether the last frame is cleared when the animation stops. */
    public void setClearsAfterStop(boolean clears) {
        clearsAfterStop = clears;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        animating = getDrawable() instanceof SVGADrawable;
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops the animation; clear drops its drawable. */
    public void stopAnimation(boolean clear) {
        if (animating) {
            animating = false;
            if (clear) setImageDrawable(null);
            if (callback != null) callback.onFinished();
        }
    }
}
