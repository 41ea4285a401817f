package com.bi.basesdk.image.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

/**
 * Layers drawn one over the other; a transition fades one layer in over the fade duration, and
 * may fade the first layer (the placeholder) out at the same time. Unless all layers start
 * visible, only the first one shows before a transition.
 */
public class CrossFadeDrawable extends LayerDrawable {
    private int fadeDuration = 300;
    private long startTime = -1;
    private int layer;
    private boolean hideFirstLayer;

    public CrossFadeDrawable(Drawable[] layers, boolean allLayersVisible) {
        super(layers);
        if (!allLayersVisible) {
            for (int i = 1; i < getNumberOfLayers(); i++) {
                getDrawable(i).setAlpha(0);
            }
        }
    }

    public void setFadeDuration(int durationMs) {
        fadeDuration = durationMs;
    }

    /** Fades in the layer of the given index. */
    public void startTransition(int layerIndex) {
        start(layerIndex, false);
    }

    /** Fades in the layer of the given index while the first layer fades out. */
    public void startTransitionHidingFirstLayer(int layerIndex) {
        start(layerIndex, true);
    }

    private void start(int layerIndex, boolean hideFirst) {
        layer = layerIndex;
        hideFirstLayer = hideFirst;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (startTime >= 0 && layer < getNumberOfLayers()) {
            float progress = fadeDuration <= 0 ? 1f
                    : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) fadeDuration);
            int alpha = (int) (255 * progress);
            getDrawable(layer).setAlpha(alpha);
            if (hideFirstLayer && layer != 0) {
                getDrawable(0).setAlpha(255 - alpha);
            }
            if (progress < 1f) {
                invalidateSelf();
            } else {
                startTime = -1;
            }
        }
        super.draw(canvas);
    }
}
