/*
 * Horizontal range selector with two bitmap thumbs that bound a span of a track, stored as
 * leftProgress and rightProgress fractions in 0..1. Progress maps to pixels as progress * (width -
 * 2*thumbWidth) + thumbWidth, with the left thumb drawn just before its x and the right thumb just
 * after. ACTION_DOWN picks what to drag (left thumb, right thumb or the span between them). Each
 * MOVE turns the pixel delta since the last event into a progress delta, clamps it and reports it
 * through notifyProgressChanged. ACTION_UP clears the drag state and reports it. With fixProgress
 * set, the span is kept at exactly progressMinDiff and only slides.
 */
package com.yy.bimodule.musiccropper.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.yy.bimodule.musiccropper.R;

public class SliceSeekBar extends View {
    private static String TAG = "VideoSliceSeekBar";
    /**
     * 左右边界滑块
     */
    private Bitmap leftThumbBitmap;
    /**
     * Bitmaps are decoded once in init and reused for every draw.
     */
    private Bitmap rightThumbBitmap;
    /**
     * 滑块宽度
     */
    private int thumbWidth;
    /**
     * 选中进度条的高度
     */
    private float barHeight;
    /**
     * 滑动起始x位置
     */
    private float lastX;
    /**
     * 最近一次按下或抬起时的x位置
     */
    private float touchX;
    /**
     * 当前选择的Progress比例
     */
    private float leftProgress;
    /**
     * Invariant kept by the touch code: 0 <= leftProgress <= rightProgress <= 1.
     */
    private float rightProgress;
    /**
     * 最小Progress差值
     */
    private float progressMinDiff = 0.1f;
    /**
     * 是否固定leftProgress和rightProgress之间的差值（true：长度固定，false：长度可调整）
     */
    private boolean fixProgress = false;
    /**
     * 拖动的边界
     */
    private DraggingThumb draggingThumb;
    /**
     * 当前拖动状态
     */
    private DraggingStatus draggingStatus;

    /**
     * Optional; every callback is skipped while null.
     */
    private OnSeekBarChangeListener seekBarChangeListener;

    /**
     * Shared fill paint whose color is set before each group of rectangles.
     */
    private Paint paint = new Paint();

    private Paint bitmapPaint = new Paint();
    /**
     * Set by each MOVE branch that changes progress; notifyProgressChanged fires the callback only
     * while it is true and then clears it.
     */
    private boolean progressChanged = false;

    public interface OnSeekBarChangeListener {
        /**
         * pressLocation is 0 for the left thumb, 1 for the right thumb and 2 for a span drag.
         */
        void onProgressChanged(float leftProgress, float rightProgress, int pressLocation);

        /**
         * Called only on ACTION_UP in this class, always with NONE.
         */
        void onDraggingStatusChanged(DraggingStatus status);
    }

    /**
     * 拖动状态枚举
     */
    public enum DraggingStatus {
        NONE, MOVE
    }

    /**
     * 当前触摸拖动的边界
     */
    enum DraggingThumb {
        NONE, LEFT, RIGHT, CENTER
    }

    /**
     * 可点击进度条取值范围
     */
    public float getMaxProgress() {
        return 1f;
    }

    /**
     * Reused for every rectangle so onDraw allocates nothing.
     */
    RectF rect = new RectF();
    /**
     * Pixel x of the inner edge of each thumb; recomputed from progress at the start of onDraw and
     * onTouchEvent.
     */
    float leftThumbX;
    float rightThumbX;

    public SliceSeekBar(Context context) {
        super(context);
        init(context);
    }

    public SliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mc_img_range_slider_left);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mc_img_range_slider_right);

        // Layout uses the left bitmap's width for both thumbs.
        thumbWidth = leftThumbBitmap.getWidth();
        barHeight = dip2px(getContext(), 2);
        draggingThumb = DraggingThumb.NONE;
        draggingStatus = DraggingStatus.NONE;
        leftProgress = 0;
        // Starts with the span 0..progressMinDiff, i.e. 0..0.1 by default.
        rightProgress = leftProgress + progressMinDiff;
    }

    private int getProgressWidth() {
        // Track length between the two thumb slots, e.g. width 500 and thumbWidth 30 give 440.
        return getWidth() - thumbWidth * 2;
    }

    private int getProgressMinX() {
        // With the example above: 250 - 220 = 30, matching the thumbWidth offset used in the
        // progress-to-x mapping. Integer halving can shift this by a pixel for odd widths.
        return getWidth() / 2 - getProgressWidth() / 2;
    }

    private int getProgressMaxX() {
        return getWidth() / 2 + getProgressWidth() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Forces an exact height of the thumb bitmap when the offered height is smaller, so the
        // thumbs are never cropped vertically.
        super.onMeasure(widthMeasureSpec, leftThumbBitmap.getHeight() > height ? MeasureSpec.makeMeasureSpec(leftThumbBitmap.getHeight(), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For progress 0.5 in the 440-pixel example: 0.5 * 440 + 30 = 250.
        leftThumbX = leftProgress * getProgressWidth() + thumbWidth;
        rightThumbX = rightProgress * getProgressWidth() + thumbWidth;

        // 绘制选中范围外的背景色
        paint.setColor(0x99333333);
        rect.set(thumbWidth, getTop(), leftThumbX - thumbWidth, getBottom());
        canvas.drawRect(rect, paint);
        rect.set(rightThumbX + thumbWidth, getTop(), getWidth() - thumbWidth, getBottom());
        canvas.drawRect(rect, paint);

        // 绘制左右边界滑块
        canvas.drawBitmap(leftThumbBitmap, leftThumbX - thumbWidth, 0, bitmapPaint);
        // The right thumb starts at rightThumbX, while the left one ends at leftThumbX, so both
        // thumbs sit outside the selected span.
        canvas.drawBitmap(rightThumbBitmap, rightThumbX, 0, bitmapPaint);

        // 绘制上边界线条
        paint.setColor(0xff00ff90);
        rect.set(leftThumbX, getTop(), rightThumbX, getTop() + barHeight);
        canvas.drawRect(rect, paint);

        // 绘制下边界线条
        paint.setColor(0xff00ff90);
        rect.set(leftThumbX, getBottom() - barHeight, rightThumbX, getBottom());
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xPos = event.getX();

        // Recomputed here so hit testing uses the current progress even before the next draw.
        leftThumbX = leftProgress * getProgressWidth() + thumbWidth;
        rightThumbX = rightProgress * getProgressWidth() + thumbWidth;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Left thumb area is tested first, then the right thumb, then the open interval
                // between them; a touch anywhere else selects nothing and later MOVE events change
                // no progress.
                if (leftThumbX - thumbWidth <= xPos && xPos <= leftThumbX) {
                    draggingThumb = DraggingThumb.LEFT;
                    draggingStatus = DraggingStatus.MOVE;
                } else if (rightThumbX <= xPos && xPos <= rightThumbX + thumbWidth) {
                    draggingThumb = DraggingThumb.RIGHT;
                    draggingStatus = DraggingStatus.MOVE;
                } else if (leftThumbX < xPos && xPos < rightThumbX) {
                    draggingThumb = DraggingThumb.CENTER;
                    draggingStatus = DraggingStatus.MOVE;
                } else {
                    draggingStatus = DraggingStatus.NONE;
                    draggingThumb = DraggingThumb.NONE;
                }

                // Stored truncated to whole pixels; lastX is the reference for the first MOVE
                // delta.
                lastX = touchX = (int) xPos;
                break;

            case MotionEvent.ACTION_UP:
                touchX = xPos;
                draggingThumb = DraggingThumb.NONE;
                draggingStatus = DraggingStatus.NONE;
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onDraggingStatusChanged(draggingStatus);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX;
                // A span drag, or any drag in fixed mode, moves both bounds by the same amount.
                if (fixProgress || draggingThumb == DraggingThumb.CENTER) {
                    diffX = xPos - lastX;
                    if (diffX < 0) {
                        // Stops the left edge at the track start, e.g. leftThumbX 40, min 30 and
                        // diffX -25 become diffX -10.
                        if (leftThumbX + diffX < getProgressMinX()) {
                            diffX = getProgressMinX() - leftThumbX;
                        }
                        // Pixels to progress, e.g. -10 / 440 is about -0.023.
                        float offsetDiff = diffX / getProgressWidth();
                        leftProgress += offsetDiff;
                        if (fixProgress) {
                            // In fixed mode the right bound is derived from the left, keeping the
                            // span equal to progressMinDiff.
                            rightProgress = leftProgress + progressMinDiff;
                        } else {
                            rightProgress += offsetDiff;
                        }
                        progressChanged = true;
                        // Marked as a span drag so the callback reports location 2 even when the
                        // drag began on a thumb in fixed mode.
                        draggingThumb = DraggingThumb.CENTER;
                        notifyProgressChanged();
                    } else if (diffX > 0) {
                        // Mirror of the left case: stops the right edge at the track end.
                        if (rightThumbX + diffX > getProgressMaxX()) {
                            diffX = getProgressMaxX() - rightThumbX;
                        }
                        float offsetDiff = diffX / getProgressWidth();
                        rightProgress += offsetDiff;
                        if (fixProgress) {
                            leftProgress = rightProgress - progressMinDiff;
                        } else {
                            leftProgress += offsetDiff;
                        }
                        progressChanged = true;
                        draggingThumb = DraggingThumb.CENTER;
                        notifyProgressChanged();
                    }
                } else if (draggingThumb == DraggingThumb.LEFT) {
                    diffX = xPos - lastX;
                    // E.g. a 44-pixel drag on a 440-pixel track moves the thumb by 0.1.
                    float offsetDiff = diffX / getProgressWidth();
                    if (fixProgress) {
                        // In fixed mode the left bound stays at least progressMinDiff below the
                        // right one.
                        leftProgress = clamp(0, rightProgress - progressMinDiff, leftProgress + offsetDiff);
                    } else {
                        // Limited to 0..rightProgress, so the left thumb cannot pass the right one.
                        leftProgress = clamp(0, rightProgress, leftProgress + offsetDiff);
                    }
                    progressChanged = true;
                    notifyProgressChanged();
                } else if (draggingThumb == DraggingThumb.RIGHT) {
                    diffX = xPos - lastX;
                    float offsetDiff = diffX / getProgressWidth();
                    if (fixProgress) {
                        rightProgress = clamp(leftProgress + progressMinDiff, rightProgress + offsetDiff, 1);
                    } else {
                        // Keeps the right bound between the left bound and the track end.
                        rightProgress = clamp(leftProgress, 1, rightProgress + offsetDiff);
                    }
                    progressChanged = true;
                    notifyProgressChanged();
                }
                draggingStatus = DraggingStatus.MOVE;
                // The delta is incremental: each MOVE is measured from the previous event, not
                // from the initial touch.
                lastX = xPos;
                break;
        }
        // Consumes every event so the view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    /**
     * Returns diff limited to min..max; the lower bound is checked first.
     */
    private float clamp(float min, float max, float diff) {
        if (diff < min) {
            return min;
        } else if (diff > max) {
            return max;
        }
        return diff;
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(float progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
        // 最小长度变化，重置截取范围
        leftProgress = 0;
        rightProgress = leftProgress + progressMinDiff;
        notifyProgressChanged();
    }

    public float getProgressMinDiff() {
        return progressMinDiff;
    }

    public void setFixProgress(boolean fixProgress) {
        // Only changes how later drags behave; the current span is not adjusted.
        this.fixProgress = fixProgress;
    }

    private void notifyProgressChanged() {
        // No callback when no thumb or span is being dragged, even if the flag is set.
        if (seekBarChangeListener != null && progressChanged) {
            if (draggingThumb == DraggingThumb.LEFT) {
                seekBarChangeListener.onProgressChanged(leftProgress, rightProgress, 0);
            } else if (draggingThumb == DraggingThumb.RIGHT) {
                seekBarChangeListener.onProgressChanged(leftProgress, rightProgress, 1);
            } else if (draggingThumb == DraggingThumb.CENTER) {
                seekBarChangeListener.onProgressChanged(leftProgress, rightProgress, 2);
            }
        }
        // Cleared and redrawn whether or not the listener fired.
        progressChanged = false;
        invalidate();
    }

    public static int dip2px(Context context, float dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 2.75 and 2 dp
        // give 5.5 + 0.5 = 6.
        return (int) (0.5F + density * dpValue);
    }
}
