package com.bi.basesdk.image.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

/**
 * Layers drawn one over the other; a transition fades in the layers named by a bit mask, counted
 * from the top layer (bit 0 is the topmost), over the fade duration. Layers not named keep their
 * state, unless the first (bottom) layer is to be hidden, when it fades out at the same time.
 */
public class CrossFadeDrawable extends LayerDrawable {
    private final int[] startAlphas;
    private final int[] endAlphas;
    private final int[] alphas;
    private int fadeDurationMs = 300;
    private long startTimeMs = -1;

    /**
     * @param allLayersVisible whether every layer shows before any transition; else only the bottom one
     */
    public CrossFadeDrawable(Drawable[] layers, boolean allLayersVisible) {
        super(layers);
        int count = layers.length;
        startAlphas = new int[count];
        endAlphas = new int[count];
        alphas = new int[count];
        for (int i = 0; i < count; i++) {
            if (layers[i] != null) {
                // the layers get their own state, so the alpha set here leaves other users of a drawable alone
                layers[i].mutate();
            }
            alphas[i] = allLayersVisible || i == 0 ? 255 : 0;
        }
    }

    public void setFadeDuration(int fadeDurationMs) {
        this.fadeDurationMs = fadeDurationMs;
    }

    public void startTransition(int layerMask) {
        start(layerMask, false);
    }

    public void startTransitionHidingFirstLayer(int layerMask) {
        start(layerMask, true);
    }

    private void start(int layerMask, boolean hideFirstLayer) {
        int count = alphas.length;
        for (int i = 0; i < count; i++) {
            startAlphas[i] = alphas[i];
            boolean named = (layerMask & (1 << (count - 1 - i))) != 0;
            endAlphas[i] = named ? 255 : (hideFirstLayer && i == 0 ? 0 : alphas[i]);
        }
        startTimeMs = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean running = false;
        if (startTimeMs >= 0) {
            float ratio = fadeDurationMs <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTimeMs) / (float) fadeDurationMs);
            for (int i = 0; i < alphas.length; i++) {
                alphas[i] = (int) (startAlphas[i] + (endAlphas[i] - startAlphas[i]) * ratio);
            }
            running = ratio < 1f;
            if (!running) {
                startTimeMs = -1;
            }
        }
        for (int i = 0; i < alphas.length; i++) {
            Drawable layer = getDrawable(i);
            if (layer != null && alphas[i] > 0) {
                layer.setAlpha(alphas[i]);
                layer.draw(canvas);
            }
        }
        if (running) {
            invalidateSelf();
        }
    }
}
