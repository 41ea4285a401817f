/*
 * Draws a horizontal strip of video snapshot tiles with a progress thumb and a right-edge clip
 * selector, and turns touches into timestamps for listeners. Positions map linearly to time over
 * getMaxProgressX(), the view width minus the touchWidth handle zone, so x over that span times
 * duration gives the pts. Touches left of the selector's handle zone move the thumb and report
 * through PtsChangedListener. Touches on the handle resize selectorView, dim everything to its
 * right through clipRect, and report through both listeners. Tiles are built once the view has a
 * size and snapshots are set, and each tile loads its bitmap asynchronously and redraws the view
 * when the bitmap arrives. setProgressAndDuration should come first: with duration 0 the thumb
 * stays at the left, touches yield 0, and the clip position is not synced.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.SnapshotIndexer;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClipVideoSeekbar extends FrameLayout {

    /**
     * Pixel sizes are read from dimension resources at construction. The thumb width switches
     * between pressed and normal, touchWidth is the handle zone reserved at the right of the strip
     * and of the selector, and snapshotHeight is the height of each tile.
     */
    private final int thumbWidthPressed = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_pressed);
    private final int thumbWidthNormal = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_normal);
    private final int touchWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
    private final int borderWidth = getResources().getDimensionPixelOffset(R.dimen.clip_selector_border_width);
    private final int snapshotHeight = getResources().getDimensionPixelOffset(R.dimen.clip_snapshot_height);

    public interface PtsChangedListener {
        void onChanged(long pts);
    }

    public interface ClipListener {
        void onClip(long pts);
    }

    /**
     * Read only by syncClipPosition, which converts it into the selector's right edge.
     */
    private long clipPosition = 0; // 从视频的最后一帧为起始缩起的长度

    private PtsChangedListener ptsChangedListener;
    private ClipListener clipListener;

    private View thumbView;
    private View selectorView;

    /**
     * progress is kept within 0..duration by setProgressAndDuration and is in the same unit as the
     * pts passed to listeners.
     */
    private long progress = 0;
    private long duration = 0;

    private List<File> snapshots = new ArrayList<>();

    /**
     * clipRect is the dimmed area to the right of the selector. Its left edge follows the selector
     * width, and createTiles sets its top, bottom and right.
     */
    private List<SnapshotTile> tiles = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect clipRect = new Rect();

    public ClipVideoSeekbar(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The inflated children must exist before the listeners and touch delegate are attached.
     * syncClipPosition is posted, so it runs later on the main thread and only has an effect if a
     * duration has been set by then.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_clip_seekbar, this);
        thumbView = findViewById(R.id.thumb_progress);
        selectorView = findViewById(R.id.clip_selector);
        setThumbStateInternal(false);

        setOnTouchListener(this::onThumbTouch);
        selectorView.setOnTouchListener(this::onSelectorTouch);
        scheduleTouchDelegate();

        post(this::syncClipPosition);
    }

    /**
     * On ACTION_DOWN the gesture is taken only when x lies left of the selector's handle zone,
     * which is the selector width minus two touchWidths. Progress is x scaled over
     * getMaxProgressX(): with width 1000, touchWidth 40 and duration 10000, x = 480 gives 10000 *
     * 480 / 960 = 5000.
     */
    private boolean onThumbTouch(View view, MotionEvent event) {
        int action = event.getAction();
        final float x = event.getRawX() - getLeft();
        MLog.debug("oysc", "view.setOnTouchListener():" + x + ", " + (x < selectorView.getWidth() - touchWidth * 2) + ", " + action);
        boolean isTouching = false;
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = x < selectorView.getWidth() - touchWidth * 2;
            if (isTouching) {
                setProgressAndCallback((long) (duration * x / getMaxProgressX()));
                setThumbStateInternal(true);
            }
            return isTouching;
        } else if (action == MotionEvent.ACTION_MOVE) {
            setProgressAndCallback((long) (duration * x / getMaxProgressX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // setThumbStateInternal also repositions the thumb, because the cap in
            // updateThumbPosition depends on the thumb's width.
            setThumbStateInternal(false);
        }

        // For move, up and cancel the result comes from FrameLayout's default touch handling
        // rather than a fixed value.
        return super.onTouchEvent(event);
    }

    /**
     * A drag can start only in the handle zone, the last two touchWidths of the selector, which
     * the touch delegate widens to the right. Once a drag has started, every move and the release
     * resize the selector and report the new clip point.
     */
    private boolean onSelectorTouch(View view, MotionEvent event) {

        int action = event.getAction();
        final float x = event.getRawX() - getLeft();
        MLog.debug("oysc", "selector.setOnTouchListener():" + x + ", " + (x >= selectorView.getWidth() - touchWidth * 2) + ", " + action);
        boolean isTouching = false;
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = x >= selectorView.getWidth() - touchWidth * 2;
            if(isTouching) {
                setSelectStateInternal(x);
            }
            return isTouching;
        } else if (action == MotionEvent.ACTION_MOVE) {
            isTouching = true;
            setSelectStateInternal(x);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = true;
            setSelectStateInternal(x);
            // The selector's width has changed, so the delegate's hit rect must be rebuilt from
            // its new bounds.
            scheduleTouchDelegate();
        }

        return isTouching;
    }

    private void syncClipPosition() {
        if (duration <= 0) {
            MLog.error("ClipVideoSeekbar", "must setProgress(int, int) first.");
            return;
        }
        // Converts the trimmed amount back to an x position. With duration 10000, clipPosition
        // 2000, width 1000 and touchWidth 40: (10000 - 2000) * 960 / 10000 + 40 = 808.
        float clipX = (duration - clipPosition) * 1f * getMaxProgressX() / duration + touchWidth;
        setClipInternal(clipX);
    }

    /**
     * The value is only stored here. It takes effect when the runnable posted from initViews calls
     * syncClipPosition, so it has to be set before that runnable runs.
     */
    public void setClipPosition(long clipPosition) {
        this.clipPosition = clipPosition;
    }

    private void setThumbStateInternal(boolean pressed) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) thumbView.getLayoutParams();
        layoutParams.width = pressed ? thumbWidthPressed : thumbWidthNormal;
        thumbView.setLayoutParams(layoutParams);
        updateThumbPosition();
    }

    /**
     * clipX is the selector's new right edge, and the progress computed from it is the inverse of
     * syncClipPosition. With width 1000, touchWidth 40 and duration 10000, x = 808 gives (808 -
     * 40) * 10000 / 960 = 8000. That moves the thumb, and ClipListener then receives the value
     * clamped to 0..duration.
     */
    private void setSelectStateInternal(float clipX) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + clipX);
        setClipInternal(clipX);

        setProgressAndCallback((long) (duration * (clipX - touchWidth) / getMaxProgressX()));


        if (clipListener != null) {
            clipListener.onClip(progress);
        }
    }

    private void setClipInternal(float clipX) {
        // Clamps the edge to at least touchWidth. The upper bound is the view's explicit layout
        // width, or its current width when the params hold no positive size, such as MATCH_PARENT.
        // Both the selector's width and the overlay's left edge then take this value.
        clipX = Math.max(touchWidth, clipX);
        clipX = getLayoutParams().width > 0 ? Math.min(clipX, getLayoutParams().width) : Math.min(clipX, getWidth());
        FrameLayout.LayoutParams selectorLayoutParams = (FrameLayout.LayoutParams) selectorView.getLayoutParams();
        selectorLayoutParams.width = (int) clipX;
        selectorView.setLayoutParams(selectorLayoutParams);

        clipRect.left = (int) clipX;
    }

    /**
     * Posted so the hit rect is read after the selector's new layout params have been laid out.
     */
    private void scheduleTouchDelegate() {
        post(this::updateTouchDelegate);
    }

    /**
     * Widens the selector's hit area by touchWidth to its right, capped at this view's width, so a
     * touch just past the visible edge still goes to the selector.
     */
    private void updateTouchDelegate() {
        Rect rect = new Rect();
        selectorView.getHitRect(rect);
        rect.right += touchWidth;
        rect.right = Math.min(getWidth(), rect.right);
        TouchDelegate touchDelegate = new TouchDelegate(rect, selectorView);
        setTouchDelegate(touchDelegate);
    }

    public void setProgressAndDuration(long progress, long duration) {
        // Progress is clamped against the new duration: with duration 10000, progress 12000 stores
        // 10000 and -5 stores 0. Unlike setProgress, this does not move the thumb.
        this.progress = Math.min(Math.max(0, progress), duration);
        this.duration = duration;
    }

    public void setProgress(long progress) {
        setProgressAndDuration(progress, duration);
        updateThumbPosition();
    }

    /**
     * Listeners receive the clamped value, not the raw argument.
     */
    private void setProgressAndCallback(long progress) {
        setProgress(progress);
        if (ptsChangedListener != null) {
            ptsChangedListener.onChanged(this.progress);
        }
    }

    public void setOnPtsChangedListener(PtsChangedListener ptsChangedListener) {
        this.ptsChangedListener = ptsChangedListener;
    }

    /**
     * The thumb's x is progress's share of getMaxProgressX(), capped so the thumb stays left of
     * the selector's handle zone. If the selector's width param is not positive, the cap falls
     * back to the strip end minus the thumb width. With selector width 808, touchWidth 40 and
     * thumb width 8, x never exceeds 760.
     */
    private void updateThumbPosition() {
        float percent = duration > 0 ? progress * 1f / duration : 0;
        int maxProgressX = getMaxProgressX();
        int x = Math.max(0, Math.round(percent * maxProgressX));
        int maxX = maxProgressX - thumbView.getLayoutParams().width;
        x = Math.min(x,
                selectorView.getLayoutParams().width > 0 ? Math.max(0, selectorView.getLayoutParams().width - touchWidth - thumbView.getLayoutParams().width) : maxX);
        thumbView.setX(x);
    }

    private int getMaxProgressX() {
        return getWidth() - touchWidth;
    }

    /**
     * Replaces the snapshot list and rebuilds the tiles at the measured size. Before measurement
     * createTiles returns early, and onSizeChanged builds the tiles once a positive size arrives.
     */
    public void setSnapshots(File[] snapshots) {
        if (snapshots == null || snapshots.length < 0) {
            return;
        }

        this.snapshots.clear();
        this.snapshots.addAll(Arrays.asList(snapshots));
        createTiles(getMeasuredWidth(), getMeasuredHeight());
    }

    private void createTiles(int width, int height) {
        // The usable width leaves out the handle zone at the right. Tiles are 9:16 portrait at
        // snapshotHeight and centred vertically.
        width -= touchWidth;
        if (width <= 0 || height <= 0)
            return;
        if (snapshots.isEmpty())
            return;

        tiles.clear();
        int h = snapshotHeight;
        int w = (int) (h * 9f / 16);
        int top = (height - h) >> 1;
        int bottom = top + h;
        // thumbCount is the number of slots, rounded up. Width 960 with h 160 gives w 90, and 960
        // / 90 = 10 remainder 60, so there are 11 slots. This count goes with each slot index to
        // SnapshotIndexer.mapIndex to choose that slot's file.
        int thumbCount = width / w;
        if (width % w > 0)
            thumbCount++;
        paint.setColor(Color.parseColor("#99000000"));

        clipRect.top = top;
        clipRect.bottom = bottom;
        // The overlay starts with zero width at the strip's right end until setClipInternal moves
        // its left edge.
        clipRect.right = clipRect.left = width;
        int left = borderWidth;
        // lay out tiles left to right until the width or the snapshots run out
        do {
            // The first tile starts at borderWidth, and the last one is cut short at width.
            int next = Math.min(left + w, width);
            SnapshotTile snapshotTile = new SnapshotTile(this, left, top, next, bottom, snapshotPath(tiles.size(), thumbCount));
            snapshotTile.setSize(w, h);
            snapshotTile.prepareAsync();
            tiles.add(snapshotTile);
            left = next;
        } while (width > left && tiles.size() < snapshots.size());
        // With fewer snapshots than slots the loop ends early, so the view shrinks to the tiles'
        // extent plus the handle zone. For example, 5 snapshots with borderWidth 4 and w 90 stop
        // at left 454, giving a width of 494. The resulting relayout reaches onSizeChanged, which
        // rebuilds the tiles at that width.
        if (width > left) {
            applyMeasuredSize(left + touchWidth, height);
        }

        postInvalidate();
    }

    private void applyMeasuredSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        // Moves the clip edge to the new right end, which setClipInternal clamps to the new layout
        // width.
        setClipInternal(width);
    }

    private String snapshotPath(int index, int thumbCount) {
        int snapshotIndex = SnapshotIndexer.mapIndex(index, thumbCount, this.snapshots.size());
        // The index from mapIndex is used directly with get, so it must fall within snapshots.
        return snapshots.get(snapshotIndex).getAbsolutePath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tiles are rebuilt only for a positive size that has actually changed.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            createTiles(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Tiles are drawn first and the dim overlay on top of them; the overlay is skipped while
        // it has zero width.
        for (SnapshotTile tile : tiles) {
            tile.draw(canvas);
        }
        if (clipRect.width() > 0) {
            canvas.drawRect(clipRect, paint);
        }
    }

    public void setOnClipListener(ClipListener clipListener) {
        this.clipListener = clipListener;
    }

    /**
     * Draws one snapshot into a fixed rectangle of the owning view and keeps its own bitmap once
     * loaded.
     */
    public static final class SnapshotTile {

        private final View view;
        private final String path;
        private final Paint paint;
        private final Rect destRect;
        private final Rect srcRect;

        public SnapshotTile(View view, int left, int top, int right, int bottom, String path) {
            this.view = view;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.destRect = new Rect(left, top, right, bottom);
            // The source region is the bitmap's top-left corner at the tile's size, so a narrower
            // final tile shows only the left part of its bitmap.
            this.srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        public void draw(Canvas canvas) {
            if (canvas == null) {
                return;
            }

            // A missing or recycled bitmap triggers a load request. The loading flag keeps
            // repeated draws from starting a second request while one is pending.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            } else {
                prepareAsync();
            }
        }

        boolean loading = false;
        int width, height;

        public void prepareAsync() {
            // The flag is checked and set under the tile's lock so that concurrent callers start
            // at most one request. setSize must be called first, because width and height are the
            // requested bitmap size.
            synchronized (this) {
                if (loading) {
                    return;
                }

                loading = true;
            }
            ImageLoader2.loadBitmap(view.getContext(), path, width, height, new BitmapCallback() {
                @Override
                protected boolean onBitmapReady(Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        private Bitmap bitmap;

        /**
         * Clears the loading flag and asks the owning view to redraw via postInvalidate, which may
         * be called from any thread.
         */
        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            view.postInvalidate();
        }
    }
}
