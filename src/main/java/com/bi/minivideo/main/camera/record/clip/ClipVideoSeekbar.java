/*
 * Draws a strip of video snapshot tiles with a progress thumb and a draggable clip handle, and
 * turns touch x positions into pts. Both mappings scale time across the width minus
 * selectorTouchWidth, and the handle's x also carries that width as an offset. Touches left of the
 * handle zone move the thumb and report pts. Touches on the handle resize selectorView, report pts
 * and fire onClip. Callers must call setProgressAndDuration and setClipPosition before the posted
 * syncClipPosition runs. Tiles are rebuilt on a size change or on setSnapshots, then load their
 * bitmaps lazily and invalidate the view as each one arrives.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.ScaleUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频剪辑时间的seekbar
 */
public class ClipVideoSeekbar extends FrameLayout {

    private View thumbView;
    private View selectorView;

    private int thumbWidthPressed =
            getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_pressed);
    private int thumbWidthNormal =
            getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_normal);
    /**
     * Width reserved for the clip handle: left out of the time range, used as the handle's minimum
     * x, and added as extra reach in the touch delegate.
     */
    private int selectorTouchWidth =
            getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
    private int selectorBorderWidth =
            getResources().getDimensionPixelOffset(R.dimen.clip_selector_border_width);
    private int snapshotHeight =
            getResources().getDimensionPixelOffset(R.dimen.clip_snapshot_height);

    private OnClipListener clipListener;
    private OnPtsChangedListener ptsChangedListener;

    /**
     * Distance of the handle from the end of the timeline, in pts; only syncClipPosition reads it.
     */
    private long clipPosition = 0;
    private long progressPts = 0;
    private long durationPts = 0;
    private List<File> snapshotFiles = new ArrayList<>();
    private List<ClipSnapshotFrame> snapshotFrames = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dark overlay over the unselected part. Its left follows the handle, buildFrames sets top,
     * bottom and right, and it is drawn only while left is short of right.
     */
    private Rect clipRect = new Rect();

    public ClipVideoSeekbar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClipVideoSeekbar(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_clip_seekbar, this);
        thumbView = findViewById(R.id.thumb_progress);
        selectorView = findViewById(R.id.clip_selector);
        setThumbStateInternal(false);

        // The strip handles thumb drags and the selector handles handle drags. Each claims
        // ACTION_DOWN only on its own side of the boundary (selector width minus twice
        // selectorTouchWidth), so a gesture goes to one of them.
        setOnTouchListener(this::onThumbTouch);
        selectorView.setOnTouchListener(this::onSelectorTouch);
        postTouchDelegateUpdate();

        // Posted so it runs after the first layout, when getWidth is known; if durationPts is
        // still 0 by then, the handle is never placed.
        post(this::syncClipPosition);
    }

    private boolean onThumbTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Screen x minus the view's left offset in its parent, used as the x inside the strip.
        float rawX = event.getRawX() - getLeft();
        MLog.debug("oysc", "view.setOnTouchListener():" +
                rawX + ", " + (rawX < (selectorView.getWidth() - selectorTouchWidth * 2)) +
                ", " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            // Only a press left of the handle zone starts a thumb drag; returning false leaves the
            // rest of the gesture alone.
            boolean consume = rawX < (selectorView.getWidth() - selectorTouchWidth * 2);
            if (consume) {
                // Maps x onto the timeline linearly: with durationPts 10000, width 1080 and
                // selectorTouchWidth 40, x 520 gives 10000*520/1040 = 5000.
                setProgressAndCallback((long) ((durationPts * rawX) / getMaxProgressX()));
                setThumbStateInternal(true);
            }
            return consume;
        } else if (action == MotionEvent.ACTION_MOVE) {
            setProgressAndCallback((long) ((durationPts * rawX) / getMaxProgressX()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setThumbStateInternal(false);
        }

        return super.onTouchEvent(event);
    }

    private boolean onSelectorTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float rawX = event.getRawX() - getLeft();
        MLog.debug("oysc", "selector.setOnTouchListener():" +
                rawX + ", " + (rawX >= selectorView.getWidth() - selectorTouchWidth * 2) +
                ", " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            // The complement of the test in onThumbTouch, so the selector only grabs presses near
            // or past its right end.
            boolean consume = rawX >= selectorView.getWidth() - selectorTouchWidth * 2;
            if (consume) {
                setSelectStateInternal(rawX);
            }
            return consume;
        } else if (action == MotionEvent.ACTION_MOVE) {
            setSelectStateInternal(rawX);
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setSelectStateInternal(rawX);
            // The handle's hit rect has changed, so the delegate bounds are rebuilt after the next
            // layout.
            postTouchDelegateUpdate();
            return true;
        }
        return false;
    }

    private void syncClipPosition() {
        if (durationPts <= 0) {
            MLog.error("ClipVideoSeekbar", "must setProgress(int, int) first.");
            return;
        }

        // Inverse of the pts formula in setSelectStateInternal. With duration 10000, clipPosition
        // 2000 and a range of 1040, x = 8000*1040/10000 + 40 = 872, and x 872 maps back to pts
        // 8000.
        float newClip = (1.0f * (durationPts - clipPosition) * getMaxProgressX() / durationPts) + selectorTouchWidth;
        setClipInternal(newClip);
    }

    /**
     * Only stores the value; it takes effect when syncClipPosition runs.
     */
    public void setClipPosition(long position) {
        this.clipPosition = position;
    }

    private void setThumbStateInternal(boolean pressed) {
        FrameLayout.LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        params.width = pressed ? thumbWidthPressed : thumbWidthNormal;
        thumbView.setLayoutParams(params);
        // A new thumb width changes the thumb's x limit, so the thumb is placed again.
        updateThumbPosition();
    }

    private void setSelectStateInternal(float rawX) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + rawX);
        setClipInternal(rawX);

        // Uses the unclamped x, so a drag past either end gives pts outside 0..durationPts, which
        // setProgress then clamps.
        long pts = (long) (durationPts * (rawX - selectorTouchWidth) / getMaxProgressX());
        // Moves the thumb along with the handle and reports pts before onClip, which receives the
        // clamped value.
        setProgressAndCallback(pts);

        // 触发clip回调
        if (clipListener != null) clipListener.onClip(progressPts);
    }

    /**
     * Clamps x between selectorTouchWidth and the strip width, preferring the explicit layout
     * width from resizeTo over the measured one. It then sizes selectorView to that x and moves
     * the overlay's left edge there.
     */
    private void setClipInternal(float rawX) {
        // 要预留出裁剪按钮的宽度
        rawX = Math.max(selectorTouchWidth, rawX);
        // 限制最长
        if (getLayoutParams().width > 0) {
            rawX = Math.min(rawX, getLayoutParams().width);
        } else {
            rawX = Math.min(rawX, getWidth());
        }

        // 设置using截取区域
        int newX = ((int) rawX);
        FrameLayout.LayoutParams params = (LayoutParams) selectorView.getLayoutParams();
        params.width = newX;

        selectorView.setLayoutParams(params);
        clipRect.left = newX;
    }

    private void postTouchDelegateUpdate() {
        post(this::updateTouchDelegate);
    }

    /**
     * Extends the selector's hit rect by selectorTouchWidth to the right, capped at the strip
     * width, so presses just past the handle still reach it.
     */
    private void updateTouchDelegate() {
        Rect rect = new Rect();
        selectorView.getHitRect(rect);
        rect.right += selectorTouchWidth;
        rect.right = Math.min(getWidth(), rect.right);
        setTouchDelegate(new TouchDelegate(
                rect,
                selectorView
        ));
    }

    public void setProgressAndDuration(long progress, long duration) {
        // Clamps progress into 0..duration; unlike setProgress, it does not move the thumb.
        progressPts = Math.min(Math.max(0, progress), duration);
        durationPts = duration;
    }

    /**
     * Keeps the current duration, so while durationPts is 0 every progress clamps to 0.
     */
    public void setProgress(long progress) {
        setProgressAndDuration(progress, durationPts);
        updateThumbPosition();
    }

    private void setProgressAndCallback(long progress) {
        setProgress(progress);
        if (ptsChangedListener != null) {
            // Listeners get the clamped value, not the raw value derived from the touch.
            ptsChangedListener.onChanged(progressPts);
        }
    }

    public void setOnPtsChangedListener(OnPtsChangedListener listener) {
        ptsChangedListener = listener;
    }

    /**
     * Places the thumb at the progress fraction of the range, but never past the handle. With
     * selector width 872, selectorTouchWidth 40 and thumb width 8, the limit is 824, so progress
     * 9000 of 10000 (x 936) is drawn at 824.
     */
    private void updateThumbPosition() {
        // A zero duration puts the thumb at x 0 instead of dividing by zero.
        float percentage = durationPts > 0 ? (progressPts * 1.f / durationPts) : 0.f;
        int maxX = getMaxProgressX();
        int xProgress = Math.max(0, Math.round(percentage * maxX));
        int maxThumbX = maxX - thumbView.getLayoutParams().width;
        int leftMargin = 0;
        if (selectorView.getLayoutParams().width > 0) {
            leftMargin = selectorView.getLayoutParams().width - selectorTouchWidth - thumbView.getLayoutParams().width;
            leftMargin = Math.max(0, leftMargin);
        } else {
            // Before the selector has a width, the limit is the end of the range minus the thumb
            // width.
            leftMargin = maxThumbX;
        }
        int thumbX = Math.min(xProgress, leftMargin);
        thumbView.setX(thumbX);
    }

    private int getMaxProgressX() {
        return getWidth() - selectorTouchWidth;
    }

    /**
     * Replaces the file list and rebuilds from the measured size. Before measurement, buildFrames
     * returns early and onSizeChanged builds the tiles later.
     */
    public void setSnapshots(File[] files) {
        if (files != null && files.length >= 0) {
            snapshotFiles.clear();
            snapshotFiles.addAll(Arrays.asList(files));
            buildFrames(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Tiles snapshots at a 9:16 aspect, centred vertically, from selectorBorderWidth up to width
     * minus selectorTouchWidth, with at most one tile per file. If the files run out first, it
     * shrinks the strip.
     */
    private void buildFrames(int width, int height) {
        final int outWidth = width - selectorTouchWidth;
        if (outWidth <= 0 || height <= 0) {
            return;
        }

        // 需要是快照存在时
        if (snapshotFiles.isEmpty()) {
            return;
        }

        snapshotFrames.clear();

        int heightFrame = snapshotHeight;
        // For example, a height of 160 gives tiles 90 wide.
        int widthFrame = (int) (heightFrame * 9.f / 16.f);
        int top = (height - heightFrame) >> 1;
        int bottom = top + heightFrame;
        // Rounded up: a range of 1040 with 90-wide tiles gives 11 remainder 50, so 12 tiles. File
        // indexes are scaled against this count.
        int count = outWidth / widthFrame;
        if (outWidth % widthFrame > 0) {
            ++count;
        }

        // 未选中区域
        paint.setColor(Color.parseColor("#99000000"));
        clipRect.top = top;
        clipRect.bottom = bottom;
        // Left starts equal to right, so no overlay is drawn until setClipInternal moves left.
        clipRect.right = outWidth;
        clipRect.left = outWidth;

        int left = selectorBorderWidth;
        int right;
        int index = 0;
        while (true) {
            // The last tile is cut off at the end of the range.
            right = Math.min(left + widthFrame, outWidth);
            ClipSnapshotFrame frame = new ClipSnapshotFrame(
                    this,
                    left, top, right, bottom,
                    getSnapshotPath(index, count));
            // Must come before loadBitmap, which requests the bitmap at this size.
            frame.setSize(widthFrame, heightFrame);
            frame.loadBitmap();
            snapshotFrames.add(frame);
            index++;
            // Stops at the end of the range or after one tile per file, whichever comes first.
            if (outWidth <= right || index >= snapshotFiles.size()) {
                break;
            }
            left = right;
        }
        // 最后一个帧做尺寸修改
        if (outWidth > right) {
            // The files ran out before the end of the range, so the strip shrinks to end at the
            // last tile plus the handle width. With 5 files, 90-wide tiles and a border of 4, the
            // last tile ends at 454 and the width becomes 494. The resulting onSizeChanged
            // rebuilds with outWidth 454 and stops there.
            resizeTo(right + selectorTouchWidth, height);
        }
        postInvalidate();
    }

    private void resizeTo(int xEdge, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Sets the explicit layout width that setClipInternal prefers, then parks the handle at
        // the new right edge.
        params.width = xEdge;
        params.height = height;
        setLayoutParams(params);
        setClipInternal(xEdge);
    }

    private String getSnapshotPath(int index, int totalCount) {
        // Rescales the tile index from totalCount tiles to the number of files before looking up
        // the path.
        index = ScaleUtils.scaleWithHalfPixelOffset(index, totalCount, snapshotFiles.size());
        return snapshotFiles.get(index).getAbsolutePath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only for a real, changed size, which also covers the second pass after
        // resizeTo.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            buildFrames(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ClipSnapshotFrame frame : snapshotFrames) {
            frame.drawFrame(canvas);
        }
        int width = clipRect.width();
        if (width > 0) {
            canvas.drawRect(clipRect, paint);
        }
    }

    public void setOnClipListener(OnClipListener listener) {
        clipListener = listener;
    }

    /**
     * One tile: a destination rect on the host, a snapshot path and a bitmap fetched lazily. When
     * a load finishes, it asks the host to redraw.
     */
    public static final class ClipSnapshotFrame {

        private final View host;
        private final Paint paint;
        private final Rect dstRect;
        private final Rect srcRect;
        private final String path;

        int width, height;

        private Bitmap bitmap;
        boolean loading = false;

        public ClipSnapshotFrame(View host, int left, int top, int right, int bottom, String path) {
            this.host = host;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dstRect = new Rect(left, top, right, bottom);
            // Draws the top-left region of the bitmap at the tile's size, so a last tile narrower
            // than the requested bitmap shows only its left part.
            srcRect = new Rect(0, 0, dstRect.width(), dstRect.height());
            this.path = path;
        }

        public void drawFrame(Canvas canvas) {
            if (null == canvas) {
                return;
            }
            // A missing or recycled bitmap triggers a fetch instead of a draw, so a failed load is
            // retried on the next draw.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(
                        bitmap,
                        srcRect,
                        dstRect,
                        paint
                );
            } else {
                loadBitmap();
            }
        }

        public void loadBitmap() {
            synchronized (this) {
                // Checks and sets the flag under the lock so only one fetch per tile is in flight.
                if (loading) {
                    return;
                }
                loading = true;
            }
            BitmapRequestListener listener = new BitmapRequestListener() {
                @Override
                protected boolean onBitmapReady(Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                    // Returning false lets Glide carry on with its normal handling of the result.
                    return false;
                }
            };
            ImageLoader2.fetchBitmap(host.getContext(), path, width, height, listener);
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Also called with null when a load fails, which clears the flag so that drawFrame can
         * retry.
         */
        private void onBitmapLoaded(Bitmap bit) {
            bitmap = bit;
            synchronized (this) {
                loading = false;
            }
            host.postInvalidate();
        }
    }

    /**
     * start is the clamped pts at the handle.
     */
    public interface OnClipListener {
        void onClip(long start);
    }

    public interface OnPtsChangedListener {
        void onChanged(long progress);
    }
}
