/*
 * Lets the user drag a left thumb, a right thumb or the middle of a range, turning pixel moves
 * into fractions of the track. leftProgress and rightProgress lie on a track that excludes one
 * thumb width at each end; each drag step goes through moveBy, which clamps the new values and
 * reports them to the listener. Touch up or cancel ends the drag and reports DraggingStatus.NONE.
 */
package com.duowan.bi.videocropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range picker over the thumbnail strip. The two thumbs hold fractions 0..1 of the video; their gap
 * stays within progressMinDiff..progressMaxDiff, and in fixed mode every drag moves the whole range.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        /**
         * action is 0 for the left thumb, 1 for the right thumb and 2 for the whole range.
         */
        void onSeekBarValueChanged(float minValue, float maxValue, int action);

        void onSeekBarThumbTouchUp(DraggingStatus draggingStatus);
    }

    public enum DraggingStatus {
        NONE, MOVE
    }

    private static final int NONE = -1, LEFT = 0, RIGHT = 1, CENTER = 2;

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    /**
     * 12 dp rounded to pixels; also the inset at each end of the track and the touch width of each
     * thumb.
     */
    private final int thumbWidth;
    private final float barHeight;
    private float leftProgress;
    private float rightProgress = 1f;
    private float progressMinDiff;
    private float progressMaxDiff = 1f;
    private boolean fixProgress;
    private int dragging = NONE;
    private float lastX;
    private SeekBarChangeListener listener;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (12 * density + 0.5f);
        barHeight = 2 * density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setFixProgress(boolean fixProgress) {
        this.fixProgress = fixProgress;
    }

    /**
     * A new minimum resets the range to [0, progressMinDiff].
     */
    public void setProgressMinDiff(float progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
        leftProgress = 0;
        rightProgress = progressMinDiff;
        invalidate();
    }

    public void setProgressMaxDiff(float progressMaxDiff) {
        this.progressMaxDiff = progressMaxDiff;
        invalidate();
    }

    public void setProgress(float left, float right) {
        leftProgress = left;
        rightProgress = right;
        invalidate();
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    private int getProgressWidth() {
        // The view width less both thumbs, at least 1 so dividing by it before layout never
        // divides by zero; width 1000 with 24 px thumbs gives 952.
        return Math.max(1, getWidth() - thumbWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 0.25 on a 952 px track with 24 px thumbs gives 262; the left thumb is drawn just left of
        // this point.
        float leftX = leftProgress * getProgressWidth() + thumbWidth;
        float rightX = rightProgress * getProgressWidth() + thumbWidth;
        // Dim what lies outside the range, then draw the thumbs and the range's top and bottom lines.
        paint.setColor(0x99333333);
        rect.set(thumbWidth, 0, leftX - thumbWidth, getHeight());
        canvas.drawRect(rect, paint);
        rect.set(rightX + thumbWidth, 0, getWidth() - thumbWidth, getHeight());
        canvas.drawRect(rect, paint);
        paint.setColor(0xff00ff90);
        rect.set(leftX - thumbWidth, 0, leftX, getHeight());
        canvas.drawRect(rect, paint);
        rect.set(rightX, 0, rightX + thumbWidth, getHeight());
        canvas.drawRect(rect, paint);
        rect.set(leftX, 0, rightX, barHeight);
        canvas.drawRect(rect, paint);
        rect.set(leftX, getHeight() - barHeight, rightX, getHeight());
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float leftX = leftProgress * getProgressWidth() + thumbWidth;
        float rightX = rightProgress * getProgressWidth() + thumbWidth;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit zones match the drawn thumbs: the left one lies left of leftX, the right
                // one right of rightX, and anything strictly between them grabs the whole range.
                if (leftX - thumbWidth <= x && x <= leftX) {
                    dragging = LEFT;
                } else if (rightX <= x && x <= rightX + thumbWidth) {
                    dragging = RIGHT;
                } else if (leftX < x && x < rightX) {
                    dragging = CENTER;
                } else {
                    dragging = NONE;
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging != NONE) {
                    // Converts the pixel delta into a fraction, e.g. 95.2 px on a 952 px track is
                    // 0.1; lastX advances so each move counts only its own delta.
                    moveBy((x - lastX) / getProgressWidth());
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                if (listener != null) {
                    listener.onSeekBarThumbTouchUp(DraggingStatus.NONE);
                }
                break;
        }
        return true;
    }

    private void moveBy(float diff) {
        if (fixProgress || dragging == CENTER) {
            // The whole range shifts and stops at either end of the track.
            diff = clamp(-leftProgress, 1 - rightProgress, diff);
            leftProgress += diff;
            rightProgress += diff;
            // Fixed mode reports a thumb drag as action 2 and keeps later moves of this drag on
            // this path.
            dragging = CENTER;
        } else if (dragging == LEFT) {
            // Keeps the gap within progressMinDiff..progressMaxDiff and left at or above 0: right
            // 0.6, minDiff 0.1, maxDiff 0.5 allow 0.1..0.5.
            leftProgress = clamp(Math.max(0, rightProgress - progressMaxDiff), rightProgress - progressMinDiff, leftProgress + diff);
        } else {
            // Mirror of the left case: left 0.2, minDiff 0.1, maxDiff 0.5 allow 0.3..0.7, never
            // above 1.
            rightProgress = clamp(leftProgress + progressMinDiff, Math.min(1, leftProgress + progressMaxDiff), rightProgress + diff);
        }
        if (listener != null) {
            listener.onSeekBarValueChanged(leftProgress, rightProgress, dragging);
        }
        invalidate();
    }

    private static float clamp(float min, float max, float value) {
        return value < min ? min : Math.min(value, max);
    }
}
