package com.bi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A sticker that draws a drawable under its matrix. An animated drawable (a frame sequence) redraws
 * itself through the callback the sticker view sets.
 */
public class AnimatedStickerDrawable extends Sticker {

    private Drawable drawable;
    private final Rect realBounds = new Rect();

    public AnimatedStickerDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    public void setDrawable(@NonNull Drawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        drawable.setCallback(callback);
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setCallback(Drawable.Callback callback) {
        super.setCallback(callback);
        drawable.setCallback(callback);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 0);
    }

    @Override
    public int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 0);
    }

    /** A text sticker can be opened again in the text editor. */
    public boolean isTextSticker() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return isTextSticker();
    }

    @Override
    public void release() {
        super.release();
        drawable.setCallback(null);
    }
}
