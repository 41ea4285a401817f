/*
 * Drawable-backed icon for a sticker that stores a gravity, a position and a fixed size of 30. It
 * forwards touch down, move and up events to a listener when one is set; with no listener the
 * events are dropped.
 */
package com.bi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BitmapStickerIcon extends AnimatedStickerDrawable implements StickerIconEvent {

    /**
     * Fixed at 30 and returned by getIconSize.
     */
    private float iconSize = 30f;
    private float iconPadding = 10f;

    private int gravity = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }

    /**
     * Position kept for callers; drawIcon does not use it.
     */
    private float posX;
    private float posY;

    private StickerIconEvent eventListener;

    /**
     * The gravity is stored as given, with no range check.
     */
    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    /**
     * Ignores defaultPaint and draws through the parent drawable's draw.
     */
    public void drawIcon(Canvas canvas, Paint defaultPaint) {
        super.draw(canvas);
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getIconSize() {
        return iconSize;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (eventListener != null) {
            eventListener.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (eventListener != null) {
            eventListener.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (eventListener != null) {
            eventListener.onActionUp(stickerView, event);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setEventListener(StickerIconEvent eventListener) {
        this.eventListener = eventListener;
    }

    public int getGravity() {
        return gravity;
    }
}
