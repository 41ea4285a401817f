/*
 * Shows a sticker as a looping frame animation. setImageBitmaps stores the frames and starts a
 * self-reposting task that advances one frame every duration milliseconds. getImageCornersRect
 * reports the bounds of the displayed image corners, which come from TransformImageView, and
 * setScaleType rejects every scale type except MATRIX.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.List;

public class StickerGestureView extends TransformImageView {

    private List<Bitmap> bitmaps;

    public float minScale = 0.5f;

    public float maxScale = 2.0f;

    //  frame control
    private long duration = 100;
    private int currentIndex = 0;

    /**
     * Reposts itself on each run, so once started the loop continues until removeCallbacks is
     * called.
     */
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            applyMatrix();
        }
    };

    public StickerGestureView(Context context) {
        this(context, null);
    }

    public StickerGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps to the first frame: with 3 frames, index 2 advances to 3 and resets to 0.
     */
    private void applyMatrix() {
        currentIndex++;
        if (currentIndex >= bitmaps.size()) {
            currentIndex = 0;
        }
        setImageBitmap(bitmaps.get(currentIndex));
        postDelayed(frameRunnable, duration);
    }

    /**
     * A null or empty list is ignored and the old frames keep playing. Pending callbacks are
     * removed before reposting, so only one loop runs, and a single frame is shown still.
     */
    public void setImageBitmaps(List<Bitmap> bitmapList) {
        if (bitmapList == null || bitmapList.isEmpty()) {
            return;
        }
        bitmaps = bitmapList;
        removeCallbacks(frameRunnable);
        if (bitmapList.size() > 1) { // if more than one frame, used for animation
            postDelayed(frameRunnable, duration);
        }
        setImageBitmap(bitmapList.get(0));
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * A new duration takes effect from the next frame post.
     */
    public void setDuration(long dur) {
        duration = dur;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns null when the corner bounds are empty, for example before any image has been laid
     * out.
     */
    public RectF getImageCornersRect() {
        RectF imageCornerRect = RectGeometry.boundsOf(this.displayCorners);
        if (imageCornerRect.isEmpty()) {
            return null;
        }
        return imageCornerRect;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            Log.w("StickerGestureView", "Invalid ScaleType. Only ScaleType.MATRIX can be used");
        }
    }
}
