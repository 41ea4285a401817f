/*
 * Draws a movable crop box over its area: the outside is dimmed, and the box gets a border, a
 * rule-of-thirds grid and, outside MODE_FREE, L-shaped corner handles. The box size is recomputed
 * lazily in onDraw whenever layoutDirty is set, and it is centred in the view, so setAspectRatio
 * and setRatioMode only take effect at the next draw. Touch handling snapshots the box on
 * ACTION_DOWN and rebuilds it on each ACTION_MOVE from that snapshot plus the total finger offset,
 * clamped to the view, then notifies the listener.
 */
package com.duowan.bi.videocropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.yy.bi.videocropper.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 裁剪框view
 */
public class ClipView extends View {

    /**
     * 移动裁剪框
     */
    private static final short MOVE_RECT = 0;

    /**
     * 移动裁剪框左上角
     */
    private static final short MOVE_LEFT_TOP = 1;

    /**
     * 移动裁剪框左下角
     */
    private static final short MOVE_LEFT_BOTTOM = 2;

    /**
     * 移动裁剪框右上角
     */
    private static final short MOVE_RIGHT_TOP = 3;

    /**
     * 移动裁剪框右下角
     */
    private static final short MOVE_RIGHT_BOTTOM = 4;

    /**
     * The box is sized from setAspectRatio's width and height in pixels and can only be moved; no
     * corner handles are drawn or hit-tested.
     */
    public static final int MODE_FREE = 0;

    /**
     * Half the view width for wide ratios, or half its height otherwise, keeping aspectRatio;
     * corner drags keep the ratio.
     */
    public static final int MODE_FIT = 1;

    /**
     * Half the view in each direction; corner drags resize width and height independently. This is
     * the default mode.
     */
    public static final int MODE_FULL = 2;

    /**
     * 主题色
     */
    private final int themeColor = getResources().getColor(R.color.common_orange_theme_color);

    /**
     * 笔刷
     */
    private Paint fillPaint;
    /**
     * Thin, semi-transparent white paint for the grid; fillPaint draws the mask, border and
     * corners by switching style and colour.
     */
    private Paint linePaint;

    /**
     * 裁剪区域, 用颜色遮罩在画面上裁剪成边框
     */
    private Rect clipRect;
    /**
     * 拖动开始时的裁剪框
     */
    private Rect startRect;

    /**
     * themeColor is declared above, so it is already set when this initialiser runs.
     */
    private int   strokeColor = themeColor;
    /**
     * Default mask: alpha 0x99, about 60%, over black.
     */
    private int   outsideColor = 0x99000000;
    private float strokeWidth;

    /**
     * 设备密度
     */
    private final float density;

    private float aspectRatio = Integer.MAX_VALUE;
    /**
     * Until setAspectRatio is called, ratioWidth / ratioHeight is 1, so MODE_FREE on a 1000×800
     * view first gets 1000×1000, cut to 800 tall and then 800 wide, centred at left 100.
     */
    private float ratioWidth = Integer.MAX_VALUE;
    private float ratioHeight = Integer.MAX_VALUE;

    /**
     * Lets lint check that setRatioMode receives one of the three MODE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_FREE, MODE_FIT, MODE_FULL})
    public @interface Mode {}

    private int ratioMode = MODE_FULL;

    /**
     * 当前拖动模式，-1 表示没有拖动
     */
    private short dragMode = -1;
    /**
     * 裁剪框四角把手的命中容差
     */
    private float touchTolerance;
    /**
     * Each corner handle is two bars, cornerThickness thick and cornerLength long. Twice
     * cornerLength is also the smallest width a ratio-keeping corner drag allows.
     */
    private float cornerThickness;
    private float cornerLength;
    /**
     * Scratch values for the edges being dragged; they only mean something during ACTION_MOVE.
     */
    int left, top, right, bottom;

    /**
     * Finger position at ACTION_DOWN; every move measures its offset from here, not from the
     * previous move.
     */
    private int touchDownX = 0, touchDownY = 0;

    private OnClipRectChangedListener dragListener;
    /**
     * Starts true so that the first onDraw, once the view has its size, lays out the box.
     */
    private boolean layoutDirty = true; //changing params don't take effect until recalculating rect layout

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLongClickable(true);

        // init density here for init some default value
        density = context.getResources().getDisplayMetrics().density;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(1.0f * density);
        linePaint.setColor(0x80ffffff); // semi-transparent white
        clipRect = new Rect();
        startRect = new Rect();
        // At density 3 these give a 6 px border, 18 px touch tolerance and corner bars 12 px thick
        // and 60 px long.
        strokeWidth = 2 * density;
        touchTolerance = 6 * density;
        cornerThickness = 4 * density;
        cornerLength = 20 * density;
        layoutDirty = true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout needs the view's measured size, so it is deferred to drawing time.
        if (layoutDirty) {
            layoutClipRect();
        }

        // draw semi-transparent background outside clip rect to highlight the clip area
        fillPaint.setStyle(Paint.Style.FILL);
        // The four mask strips (full-height left and right, with top and bottom only between them)
        // never overlap, so the translucent colour stays even.
        fillPaint.setColor(outsideColor);

        // 见缝插针，填充四个矩形
        // fill left rect
        canvas.drawRect(0, 0, clipRect.left, getHeight(), fillPaint);
        // fill right rect
        canvas.drawRect(clipRect.right, 0, getWidth(), getHeight(), fillPaint);
        // fill top rect
        canvas.drawRect(clipRect.left, 0, clipRect.right, clipRect.top, fillPaint);
        // fill bottom rect
        canvas.drawRect(clipRect.left, clipRect.bottom, clipRect.right, getHeight(), fillPaint);

        // draw clip rect border
        fillPaint.setStyle(Paint.Style.STROKE);
        // The border is stroked centred on the box edges in strokeColor, which the corner bars
        // below reuse.
        fillPaint.setColor(strokeColor);
        fillPaint.setStrokeWidth(strokeWidth);
        canvas.drawRect(clipRect, fillPaint);

        int clipWidth = clipRect.right - clipRect.left;
        int clipHeight = clipRect.bottom - clipRect.top;
        // Grid lines sit at one and two thirds: a 300 px wide box gets vertical lines at left +
        // 100 and left + 200.
        float horizontalStep = clipWidth / 3f;
        float verticalStep = clipHeight / 3f;

        // draw horizontal line in the center
        canvas.drawLine(clipRect.left, clipRect.top + verticalStep,
                clipRect.right, clipRect.top + verticalStep, linePaint);
        canvas.drawLine(clipRect.left, clipRect.top + verticalStep * 2,
                clipRect.right, clipRect.top + verticalStep * 2, linePaint);
        // draw vertical line in the center
        canvas.drawLine(clipRect.left + horizontalStep, clipRect.top,
                clipRect.left + horizontalStep, clipRect.bottom, linePaint);
        canvas.drawLine(clipRect.left + horizontalStep * 2, clipRect.top,
                clipRect.left + horizontalStep * 2, clipRect.bottom, linePaint);

        // Handles are drawn only in modes where corners can be dragged; in MODE_FREE every press
        // moves the whole box.
        if (ratioMode != MODE_FREE) {
            // draw corners
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            //top,left corner
            canvas.drawRect(clipRect.left, clipRect.top,
                    clipRect.left + cornerThickness, clipRect.top + cornerLength, fillPaint);
            canvas.drawRect(clipRect.left, clipRect.top,
                    clipRect.left + cornerLength, clipRect.top + cornerThickness, fillPaint);

            //top,right corner
            canvas.drawRect(clipRect.right - cornerThickness, clipRect.top,
                    clipRect.right, clipRect.top + cornerLength, fillPaint);
            canvas.drawRect(clipRect.right - cornerLength, clipRect.top,
                    clipRect.right, clipRect.top + cornerThickness, fillPaint);

            //bottom,right corner
            canvas.drawRect(clipRect.right - cornerThickness, clipRect.bottom - cornerLength,
                    clipRect.right, clipRect.bottom, fillPaint);
            canvas.drawRect(clipRect.right - cornerLength, clipRect.bottom - cornerThickness,
                    clipRect.right, clipRect.bottom, fillPaint);

            //bottom,left corner
            canvas.drawRect(clipRect.left, clipRect.bottom - cornerLength,
                    clipRect.left + cornerThickness, clipRect.bottom, fillPaint);
            canvas.drawRect(clipRect.left, clipRect.bottom - cornerThickness,
                    clipRect.left + cornerLength, clipRect.bottom, fillPaint);
        }
    }

    /**
     * 根据比例模式重新计算裁剪框大小，并将其居中
     */
    private void layoutClipRect() {
        // Each case builds a size at origin 0,0, and the code after the switch centres it.
        switch (ratioMode) {
            case MODE_FREE:
                clipRect.left = 0;
                clipRect.top = 0;
                // size from the ratio width and height, limited to the view
                clipRect.right = (int) (ratioWidth > getWidth() ? getWidth() : ratioWidth);
                // Height follows the ratio from the capped width; if that is too tall, height is
                // capped and width recomputed.
                clipRect.bottom = (int) (clipRect.width() * ratioHeight / ratioWidth);
                if (clipRect.bottom > getHeight()) {
                    clipRect.bottom = getHeight();
                    clipRect.right = (int) (clipRect.height() * ratioWidth / ratioHeight);
                }
                break;

            case MODE_FIT:
                clipRect.left = 0;
                clipRect.top = 0;
                // half the view size, keeping the aspect ratio
                if (aspectRatio > 1) {
                    clipRect.right = getWidth() / 2;
                    clipRect.bottom = (int) (getWidth() / 2 / aspectRatio);
                } else {
                    // For a portrait or square ratio, height is half the view; for 9:16 in an 800
                    // px tall view, width is 400 × 0.5625 = 225.
                    clipRect.right = (int) (getHeight() / 2 * aspectRatio);
                    clipRect.bottom = getHeight() / 2;
                }

                break;

            case MODE_FULL:
                clipRect.left = 0;
                clipRect.top = 0;
                // half the view size
                clipRect.right = getWidth() / 2;
                // A 1000×800 view gives 500×400, centred at 250,200.
                clipRect.bottom = getHeight() / 2;
                break;
        }

        int clipWidth = clipRect.width();
        int clipHeight = clipRect.height();
        // These are integer halves, so an odd size may leave the box a pixel off centre.
        clipRect.left = getWidth() / 2 - clipWidth / 2;
        clipRect.top = getHeight() / 2 - clipHeight / 2;
        clipRect.right = clipRect.left + clipWidth;
        clipRect.bottom = clipRect.top + clipHeight;
        layoutDirty = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();

                // Each move is applied to this snapshot, so rounding does not build up across
                // moves.
                startRect.set(clipRect);

                if (ratioMode == MODE_FREE) {
                    dragMode = MOVE_RECT;
                    Log.i("ClipView", "onTouchEvent: MOVE_RECT");
                } else if (isInsideHandle(clipRect.left, clipRect.top, touchDownX, touchDownY)) { // touch the top left corner?
                    dragMode = MOVE_LEFT_TOP;
                    Log.i("ClipView", "onTouchEvent: MOVE_LEFT_TOP");
                } else if (isInsideHandle(clipRect.left, clipRect.bottom, touchDownX, touchDownY)) { // touch the bottom left corner?
                    dragMode = MOVE_LEFT_BOTTOM;
                    Log.i("ClipView", "onTouchEvent: MOVE_LEFT_BOTTOM");
                } else if (isInsideHandle(clipRect.right, clipRect.top, touchDownX, touchDownY)) { // touch the top right corner?
                    dragMode = MOVE_RIGHT_TOP;
                    Log.i("ClipView", "onTouchEvent: MOVE_RIGHT_TOP");
                } else if (isInsideHandle(clipRect.right, clipRect.bottom, touchDownX, touchDownY)) { // touch the bottom right corner?
                    dragMode = MOVE_RIGHT_BOTTOM;
                    Log.i("ClipView", "onTouchEvent: MOVE_RIGHT_BOTTOM");
                } else {
                    // not near any corner: move the whole clip rect
                    dragMode = MOVE_RECT;
                    Log.i("ClipView", "onTouchEvent: MOVE_RECT");
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves with no preceding DOWN, or after UP, are ignored.
                if (dragMode != -1) {

                    int dx = (int) (event.getX() - touchDownX);
                    int dy = (int) (event.getY() - touchDownY);

                    // Restores the DOWN snapshot before the total offset dx, dy is applied.
                    clipRect.set(startRect);

                    Log.i("ClipView", "onTouchEvent: dx=" + dx + ", dy=" + dy);

                    if (dragMode == MOVE_RECT) {
                        // The box is shifted back inside after the offset: in a 1000 px view, a
                        // 250..750 box dragged +400 becomes 650..1150 and is pushed back to
                        // 500..1000.
                        clipRect.offset(dx, dy);

                        if (clipRect.left < 0) {
                            clipRect.offset(-clipRect.left, 0);
                        } else if (clipRect.right > getWidth()) {
                            clipRect.offset(getWidth() - clipRect.right, 0);
                        }

                        if (clipRect.top < 0) {
                            clipRect.offset(0, -clipRect.top);
                        } else if (clipRect.bottom > getHeight()) {
                            clipRect.offset(0, getHeight() - clipRect.bottom);
                        }

                    } else if (dragMode == MOVE_LEFT_TOP) {
                        // Free resize: each edge is clamped between the view edge and the opposite
                        // edge, so the box can shrink to zero but never flips.
                        if (ratioMode == MODE_FULL) {
                            left = clamp(0, clipRect.right, clipRect.left + dx);
                            top = clamp(0, clipRect.bottom, clipRect.top + dy);
                        } else {
                            // Ratio-keeping resize, used because a MODE_FREE press never selects a
                            // corner. Only dx counts, scaled by aspectRatio; bottom-right stays
                            // fixed and top follows the ratio. With aspect 2, box 200..800 ×
                            // 300..600 and dx −50: left 100, top 600 − 700/2 = 250.
                            left = (int) (clipRect.left + dx * aspectRatio);
                            left = clamp(0,(int) (clipRect.right - 2 * cornerLength), left);
                            top = clipRect.bottom - (int) ((clipRect.right - left) / aspectRatio);
                            // If the box would cross the view top, top is pinned at 0 and left is
                            // recomputed from the available height, keeping the ratio.
                            if (top < 0) {
                                top = 0;
                                left = clipRect.right - (int) ((clipRect.bottom - top) * aspectRatio);
                            }
                        }
                        clipRect.left = left;
                        clipRect.top = top;
                    } else if (dragMode == MOVE_LEFT_BOTTOM) {
                        if (ratioMode == MODE_FULL) {
                            left = clamp(0,clipRect.right, clipRect.left + dx);
                            bottom = clamp(clipRect.top, getHeight(), clipRect.bottom + dy);
                        } else {
                            // Same scheme with top-right fixed: bottom follows the new width and
                            // is pinned at the view height.
                            left = (int) (clipRect.left + dx * aspectRatio);
                            left = clamp(0,(int) (clipRect.right - 2 * cornerLength), left);
                            bottom = clipRect.top + (int) ((clipRect.right - left) / aspectRatio);
                            if (bottom > getHeight()) {
                                bottom = getHeight();
                                left = clipRect.right - (int) ((bottom - clipRect.top) * aspectRatio);
                            }
                        }
                        clipRect.left = left;
                        clipRect.bottom = bottom;
                    } else if (dragMode == MOVE_RIGHT_TOP) {
                        if (ratioMode == MODE_FULL) {
                            right = clamp(clipRect.left, getWidth(),  clipRect.right + dx);
                            top = clamp(0,clipRect.bottom, clipRect.top + dy);
                        } else {
                            // Mirror of the left-top case with bottom-left fixed; right is at
                            // least left + 2 × cornerLength and at most the view width.
                            right = (int) (clipRect.right + dx * aspectRatio);
                            right = clamp((int) (clipRect.left + 2 * cornerLength), getWidth(), right);
                            top = clipRect.bottom - (int) ((right - clipRect.left) / aspectRatio);
                            if (top < 0) {
                                top = 0;
                                right = clipRect.left + (int) ((clipRect.bottom - top) * aspectRatio);
                            }
                        }
                        clipRect.right = right;
                        clipRect.top = top;
                    } else if (dragMode == MOVE_RIGHT_BOTTOM) {
                        if (ratioMode == MODE_FULL) {
                            right =clamp(clipRect.left, getWidth(), clipRect.right + dx);
                            bottom = clamp(clipRect.top, getHeight(), clipRect.bottom + dy);
                        } else {
                            // Top-left stays fixed; right moves with dx, and bottom follows the
                            // ratio and is pinned at the view height.
                            right = (int) (clipRect.right + dx * aspectRatio);
                            right = clamp((int)(clipRect.left + 2 * cornerLength), getWidth(), right);
                            bottom = clipRect.top + (int) ((right - clipRect.left) / aspectRatio);
                            if (bottom > getHeight()) {
                                bottom = getHeight();
                                right = clipRect.left + (int) ((bottom - clipRect.top) * aspectRatio);
                            }
                        }
                        clipRect.right = right;
                        clipRect.bottom = bottom;
                    }

                    // Fires on every move, not only at release; listeners can read the current box
                    // through getClipRect.
                    notifyClipRectChanged();

                    invalidate();

                    Log.i("ClipView", "onTouchEvent: " + clipRect);
                }
                break;

            case MotionEvent.ACTION_UP:
                dragMode = -1;

                invalidate();
                break;
        }

        // Returning true for every event, DOWN included, is what keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    private boolean isInsideHandle(int posX, int posY, int touchX, int touchY) {
        // The hit zone is a square reaching touchTolerance + 20 dp, that is 26 dp, either side of
        // the corner (78 px at density 3), with its bounds excluded.
        int centerRange = (int) (touchTolerance + 20 * density);
        // is touch point inside the bounding rect (square) of the handle center
        return (posX - centerRange) < touchX && touchX < (posX + centerRange) &&
                (posY - centerRange) < touchY && touchY < (posY + centerRange);
    }

    private void notifyClipRectChanged() {
        if (dragListener != null) {
            dragListener.onClipRectChanged();
        }
    }

    /**
     * The values are stored as floats, so 16 and 9 give aspectRatio 1.777…; the box is rebuilt
     * only at the next draw.
     */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        aspectRatio = ratioWidth / ratioHeight;

        // If the box is already dirty, a relayout is still due at the next draw, so nothing more
        // is needed.
        if (!layoutDirty) {
            layoutDirty = true;
            invalidate();
        }
    }

    public void setRatioMode(@Mode int mode) {
        ratioMode = mode;

        if (!layoutDirty) {
            layoutDirty = true;
            invalidate();
        }
    }

    /**
     * The colour, width and mask setters do not invalidate; their changes show at the next redraw.
     */
    public void setClipStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * Raw pixels, unlike the default of 2 dp.
     */
    public void setClipStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setClipOutsideColor(int color) {
        outsideColor = color;
    }

    /**
     * @return the latest clip rect after user drag
     */
    public Rect getClipRect() {
        // Returns a copy in view pixels, so callers cannot move the view's box by editing it.
        return new Rect(clipRect);
    }

    public void setOnDragCallback( OnClipRectChangedListener listener) {
        this.dragListener = listener;
    }

    /**
     * min is tested first: if min exceeds max, values below min give min and all others give max.
     */
    private int clamp(int min, int max, int value) {
        return value < min ? min : (value > max ? max : value);
    }

    public interface OnClipRectChangedListener {
        /**
         * 裁剪框改变时回调
         */
        void onClipRectChanged();
    }
}
