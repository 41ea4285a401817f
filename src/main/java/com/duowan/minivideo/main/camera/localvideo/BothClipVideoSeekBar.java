/*
 * Lets the user choose a clip window on a horizontally scrolling filmstrip of video snapshots.
 * Dragging near an edge of the selector view resizes the window, and dragging anywhere else
 * scrolls the filmstrip under a fixed window; both paths write startTime and endTime back into the
 * shared ClipSettings and report them through the listeners. Pixels and time are converted through
 * the inner video width, which spans clipDuration, while the filmstrip spans totalDuration. Frames
 * are laid out in rebuildFrames, filled from snapshot files that the snapshot listener is asked to
 * supply, loaded asynchronously, and drawn in onDraw under dark masks outside the selector.
 * ClipSettings must be set before the view first gets a nonzero size, because rebuildFrames reads
 * it.
 */
package com.duowan.minivideo.main.camera.localvideo;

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
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.localvideo.clip.ClipSettings;
import com.duowan.minivideo.main.camera.localvideo.multiclip.ClipItem;
import com.duowan.minivideo.main.camera.record.clip.BitmapCallback;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BothClipVideoSeekBar extends FrameLayout {

    private ClipSettings clipInfo;

    /**
     * Offset between the view edge and the selector's coordinate space; it is also the width of
     * each edge mask and is subtracted from raw touch x.
     */
    private int thumbWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    /**
     * Width of one selector handle; the selector is the clip width plus two handles.
     */
    private int handleWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 13);
    private int frameHeight = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 60);

    private ProgressListener2 ptsListener;
    private ClipListener clipListener;
    private SnapshotListener snapshotListener;
    private View thumbView, selectorView;
    /**
     * Only passed on to CameraStatistic when a drag ends.
     */
    private int from;

    public BothClipVideoSeekBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Raw x at ACTION_DOWN; handleTouch measures the scroll drag from it.
     */
    private float downX;
    private boolean leftHandleTouched = false;
    private boolean rightHandleTouched = false;
    private boolean handleTouched = false;

    /**
     * At construction the measured size is zero, so rebuildFrames does nothing here and the real
     * layout happens in onSizeChanged.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_both_clip_seekbar, this);
        thumbView = findViewById(R.id.thumb_progress);
        selectorView = findViewById(R.id.clip_selector);
        rebuildFrames(getMeasuredWidth(), getMeasuredHeight());
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Shifted by thumbWidth so it is in the same space as the selector's left and right.
        float xPos = event.getRawX() - thumbWidth;
        MLog.debug("robin", "onTouchEvent: x = " + xPos + ", left = " + selectorView.getLeft() + ", right = " + selectorView.getRight() + ", " + action);
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            // Hit zones reach one handle width outside and two inside each edge; when both zones
            // match, rightHandleTouched wins because it is what setSelectState receives.
            leftHandleTouched = xPos >= selectorView.getLeft() - handleWidth && xPos <= selectorView.getLeft() + handleWidth * 2;
            rightHandleTouched = xPos >= selectorView.getRight() - handleWidth * 2 && xPos <= selectorView.getRight() + handleWidth;
            handleTouched = leftHandleTouched || rightHandleTouched;
            if (handleTouched) {
                setSelectState(xPos, rightHandleTouched);
            }
            // Every event is consumed so MOVE and UP keep arriving for the same gesture.
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (handleTouched) {
                setSelectState(xPos, rightHandleTouched);
            } else {
                handleTouch(event);
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (handleTouched) {
                setSelectState(xPos, rightHandleTouched);
                CameraStatistic.reportClipAdjust(from, 1);
            } else {
                handleTouch(event);
                CameraStatistic.reportClipAdjust(from, 1);
            }
            return true;
        }
        return true;
    }

    /**
     * Scrolls the filmstrip: MOVE previews the shift without changing ClipSettings, and UP commits
     * it by adding gap to scrollX and moving startTime and endTime.
     */
    private void handleTouch(MotionEvent event) {
        // When the whole video already fits in the window there is nothing to scroll.
        if (clipInfo.clipDuration == clipInfo.totalDuration) {
            return;
        }
        int action = event.getAction();
        float x = event.getRawX();
        if (action == MotionEvent.ACTION_MOVE) {
            gap = (int) (x - downX);
            //至少有一部分胶卷显示在界面中
            gap = Math.min(gap, 0 - scrollX);
            // scrollX is zero or negative; these clamps keep scrollX + gap between screen width
            // minus strip width and zero. Example: inner width 1000 px, strip 2000 px, scrollX 0
            // gives gap in [-1000, 0].
            gap = Math.max(gap, getScreenVideoUIWidth() - getSnapshotUIWidth() - scrollX);
            clipInfo.mProgress = clipInfo.startTime;
            MLog.debug("robin", "mClipVideoInfo.mProgress = %s, (scrollX + gap) = %s", clipInfo.mProgress, scrollX + gap);
            // Dragging left gives a negative gap and so a later time. Example: inner width 1000
            // px, clipDuration 15000, gap -200 gives -3000, so a start of 0 becomes 3000.
            int pixelsToProgress = pixelsToProgress(gap);
            notifyProgress(clipInfo.mProgress - pixelsToProgress, scrollX + gap);
            resetThumbPosition();
            notifyClipShifted(0 - pixelsToProgress);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // gap must be cleared after committing, since onDraw translates by scrollX + gap.
            scrollX += gap;
            clipInfo.scrollX = scrollX;
            int pixelsToProgress = pixelsToProgress(gap);
            setClipValues(clipInfo.startTime - pixelsToProgress, clipInfo.endTime - pixelsToProgress);
            setProgress(clipInfo.startTime);
            gap = 0;
        }
    }

    /**
     * Places the thumb just inside the left handle, matching the clip start.
     */
    private void resetThumbPosition() {
        int left = ((MarginLayoutParams) selectorView.getLayoutParams()).leftMargin + handleWidth;
        FrameLayout.LayoutParams lpThumb = ((FrameLayout.LayoutParams) thumbView.getLayoutParams());
        lpThumb.leftMargin = left;
        thumbView.setLayoutParams(lpThumb);
    }

    private boolean isSelectorAtMinWidth() {
        return ((FrameLayout.LayoutParams) selectorView.getLayoutParams()).width <= handleWidth * 2;
    }

    /**
     * Resizes the selector to x, then derives startTime and endTime from its margins minus
     * scrollX, enforces minClipLength from the moved side, and reports the moved edge as the
     * current progress.
     */
    private void setSelectState(float x, boolean toFix) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + x);
        updateSelectorLayout(x, toFix);

        FrameLayout.LayoutParams lpSelector = (FrameLayout.LayoutParams) selectorView.getLayoutParams();
        clipInfo.startTime = pixelsToProgress(lpSelector.leftMargin - scrollX);
        // The right end subtracts both handle widths so endTime covers only the video area.
        clipInfo.endTime = pixelsToProgress(lpSelector.leftMargin + lpSelector.width - handleWidth * 2 - scrollX);

        //checking min clip length
        if (toFix) {
            // At minimum width the pixel math can lose precision, so the length is forced to
            // exactly minClipLength from the fixed side.
            if (isSelectorAtMinWidth()) {
                clipInfo.endTime = (clipInfo.startTime + clipInfo.minClipLength);
            }
            clipInfo.endTime = Math.max(clipInfo.endTime, clipInfo.startTime + clipInfo.minClipLength);
            clipInfo.endTime = Math.min(clipInfo.endTime, clipInfo.totalDuration);
        } else {
            if (isSelectorAtMinWidth()) {
                clipInfo.startTime = (clipInfo.endTime - clipInfo.minClipLength);
            }
            clipInfo.startTime = Math.min(clipInfo.startTime, clipInfo.endTime - clipInfo.minClipLength);
            clipInfo.startTime = Math.max(clipInfo.startTime, 0);
        }

        clipInfo.startTime = Math.max(clipInfo.startTime, 0);
        // Final guard so the clip is at least minClipLength even after clamping startTime to 0.
        clipInfo.endTime = Math.max(clipInfo.endTime, clipInfo.startTime + clipInfo.minClipLength);

        int position = toFix ? clipInfo.endTime : clipInfo.startTime;
        clipInfo.mProgress = position;
        notifyProgress(position, scrollX);
        if (clipListener != null) {
            clipListener.onClip(clipInfo.startTime, clipInfo.endTime);
        }
    }

    /**
     * Moves one selector edge to x while keeping the other fixed and at least two handles plus
     * minClipLength in pixels apart, then moves the masks and thumb to match.
     */
    private void updateSelectorLayout(float x, boolean isRightDrag) {
        FrameLayout.LayoutParams lpSelector = (FrameLayout.LayoutParams) selectorView.getLayoutParams();
        FrameLayout.LayoutParams lpThumb = (FrameLayout.LayoutParams) thumbView.getLayoutParams();

        // A non-positive layout width means match_parent or wrap_content, so the full selector
        // width is assumed.
        int width = lpSelector.width > 0 ? lpSelector.width : getSelectorWidth();

        int left = lpSelector.leftMargin;
        int right = left + width;

        MLog.debug("robin", "x = %s, left = %s, right = %s, clipRight = %s, getRight() = %s", x, left, right, isRightDrag, getRight());
        if (isRightDrag) {
            // Right edge is clamped between the left edge plus two handles and the full selector
            // width.
            x = Math.max((float) Math.min(x, getSelectorWidth()), left + handleWidth * 2);
            right = (int) Math.max(x, left + handleWidth * 2 + progressToPixels(clipInfo.minClipLength));
        } else {
            // Left edge is clamped between 0 and the right edge minus two handles.
            x = Math.max((float) Math.min(x, right - handleWidth * 2), 0);
            left = (int) Math.min(x, right - handleWidth * 2 - progressToPixels(clipInfo.minClipLength));
        }

        lpSelector.leftMargin = left;
        lpSelector.width = right - left;
        selectorView.setLayoutParams(lpSelector);

        // Masks are in view coordinates, hence the added thumbWidth.
        leftMask.right = left + thumbWidth;
        rightMask.left = right + thumbWidth;

        if (isRightDrag) {
            // On a right drag the thumb sits against the right handle, on a left drag against the
            // left handle.
            lpThumb.leftMargin = lpSelector.leftMargin + lpSelector.width - handleWidth - lpThumb.width;
        } else {
            lpThumb.leftMargin = lpSelector.leftMargin + handleWidth;
        }
        thumbView.setLayoutParams(lpThumb);
    }

    private int getSelectorWidth() {
        return getMeasuredWidth() - thumbWidth * 2;
    }

    /**
     * Inner width that corresponds to clipDuration; every pixel and time conversion scales by it.
     */
    private int getScreenVideoUIWidth() {
        return getSelectorWidth() - handleWidth * 2;
    }

    private int pixelsToProgress(int dist) {
        return (int) (1.0 * dist / getScreenVideoUIWidth() * clipInfo.clipDuration);
    }

    private int progressToPixels(int dist) {
        return (int) (dist * 1.0f / clipInfo.clipDuration * getScreenVideoUIWidth());
    }

    /**
     * Like progressToPixels but with an explicit duration, so it can serve a ClipSettings other
     * than the bound one.
     */
    private int progressToScroll(int dist, int length) {
        return (int) (dist * 1.0f / length * getScreenVideoUIWidth());
    }

    public void setClipInfo(ClipSettings clipInfo) {
        this.clipInfo = clipInfo;
    }

    public void setOnPtsChangedListener(ProgressListener2 listener) {
        this.ptsListener = listener;
    }

    /**
     * Snapshot file at index i feeds frame i.
     */
    private List<File> snapshots = new ArrayList<>();

    /**
     * Frames keep their positions; with a blank path draw skips them until loadPendingSnapshots
     * fills them again.
     */
    public void clearSnapshots() {
        MLog.info("BothClipVideoSeekbar", "clearSnapShots");
        snapshots.clear();
        for (SnapshotFrame frame : frames) {
            frame.path = ("");
            frame.bitmap = (null);
        }
    }

    public void addSnapshots(File[] files) {
        MLog.info("BothClipVideoSeekbar", "snapshots size = %s, addSnapshots file size %s, %s", snapshots.size(), files != null ? files.length : 0, Arrays.toString(files));
        snapshots.addAll(Arrays.asList(files));
        loadPendingSnapshots();
    }

    /**
     * Assigns files only to frames that still have no path, so repeated batches fill frames in
     * order without reloading earlier ones.
     */
    private void loadPendingSnapshots() {
        for (int i = 0; i < frames.size(); i++) {
            SnapshotFrame frame = frames.get(i);
            if (BlankUtil.isBlank(frame.path) && snapshots.size() > i) {
                frame.path = snapshots.get(i).getAbsolutePath();
                frame.prepareAsync();
            }
        }
        postInvalidate();
    }

    private List<SnapshotFrame> frames = new ArrayList<>();

    /**
     * Rebuilds the filmstrip for the given size: frames span totalDuration, and snapshots are
     * requested when fewer are held than fit on screen.
     */
    private void rebuildFrames(int width, int height) {
        if (width > 0 && height > 0) {
            frames.clear();

            int frameHeight = this.frameHeight;
            // Frames have a 9:16 aspect; a 60 dp height gives 33.75 dp width.
            int frameWidth = (int) (frameHeight * 9.0f / 16);
            int top = (height - frameHeight) >> 1;
            int bottom = top + frameHeight;
            // Example: width 1080 and frame width 101 give ceil(10.69) = 11 frames on screen; with
            // totalDuration twice clipDuration, 22 frames cover the whole strip.
            int snapshotCount = (int) Math.ceil(width * 1.0f / frameWidth);
            clipInfo.frameCount = snapshotCount;
            int snapshotFrameCount = (int) Math.ceil(snapshotCount * getRatio());
            clipInfo.totalFrameCount = snapshotFrameCount;

            paint.setColor(Color.parseColor("#99000000"));
            leftMask.top = top;
            leftMask.bottom = bottom;
            leftMask.left = 0;
            leftMask.right = thumbWidth;

            rightMask.top = top;
            rightMask.bottom = bottom;
            rightMask.left = width - thumbWidth;
            rightMask.right = width;

            int left = thumbWidth + handleWidth;
            for (int i = 0; ; i++) {
                // The last frame is cut at the strip end, which lies thumbWidth plus one handle
                // past the strip width.
                int right = Math.min(left + frameWidth, getSnapshotUIWidth() + thumbWidth + handleWidth);
                SnapshotFrame frame = new SnapshotFrame(this, left, top, right, bottom, snapshotPath(i, snapshotFrameCount));
                frame.setSize(frameWidth, frameHeight);
                frame.prepareAsync();
                frames.add(frame);
                // Ends at the strip end or at the frame count; at least one frame is always added.
                if (getSnapshotUIWidth() + thumbWidth + handleWidth <= right || i >= snapshotFrameCount - 1) {
                    break;
                }
                left = right;
            }
            postInvalidate();
            if (snapshots.size() < snapshotCount) {
                if (snapshotListener != null) {
                    clipInfo.snapshotsPerRequest = snapshotCount;
                    clipInfo.snapshotStartTime = 0;
                    // clipDuration is passed divided by 1000 as the seconds argument.
                    snapshotListener.onSnapshot(clipInfo.snapshotStartTime, clipInfo.clipDuration / 1000, snapshotCount);
                }
            }
        }
    }

    /**
     * How many screen widths the whole video spans.
     */
    private float getRatio() {
        return clipInfo.totalDuration * 1.0f / clipInfo.clipDuration;
    }

    private int getSnapshotUIWidth() {
        return progressToPixels(clipInfo.totalDuration);
    }

    /**
     * Stores the raw progress but positions the thumb with it clamped to the clip, offset from
     * just inside the left handle; nothing happens when no ClipSettings is set.
     */
    public void setProgress(int mProgress) {
        if (clipInfo != null) {
            clipInfo.mProgress = mProgress;
            int max = Math.max(mProgress, clipInfo.startTime);
            max = Math.min(max, clipInfo.endTime);
            int left = ((MarginLayoutParams) selectorView.getLayoutParams()).leftMargin + handleWidth;
            FrameLayout.LayoutParams lpThumb = ((FrameLayout.LayoutParams) thumbView.getLayoutParams());
            int dp = progressToPixels(max - clipInfo.startTime);
            lpThumb.leftMargin = left + dp;
            thumbView.setLayoutParams(lpThumb);
        }
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect rightMask = new Rect();
    private Rect leftMask = new Rect();

    /**
     * One filmstrip tile: a fixed destination rectangle plus a lazily loaded bitmap.
     */
    public static final class SnapshotFrame {
        int thumbWidth, thumbHeight;
        private final Paint paint;
        private final Rect srcRect;
        private final Rect destRect;

        public SnapshotFrame(View view, int left, int top, int right, int bottom, String imgPath) {
            this.ownerView = view;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.destRect = new Rect(left, top, right, bottom);
            // Source region is the tile size, so a truncated last tile takes the bitmap's left
            // part instead of squeezing it, when the bitmap has the requested size.
            this.srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = imgPath;
        }

        private final View ownerView;
        private String path;
        private Bitmap bitmap;

        /**
         * A missing or recycled bitmap starts a load and draws nothing this pass; onBitmapLoaded
         * posts an invalidate that redraws the tile.
         */
        public void draw(Canvas canvas, Rect clipRect) {
            if (!isInRange(clipRect)) {
                return;
            }
            if (canvas == null || BlankUtil.isBlank(path)) {
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                prepareAsync();
            } else {
                canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            }
        }

        /**
         * Only horizontal overlap is tested; a tile touching an edge counts as visible.
         */
        private boolean isInRange(Rect clipRect) {
            if (destRect.right < clipRect.left) {
                return false;
            }
            if (destRect.left > clipRect.right) {
                return false;
            }
            return true;
        }

        /**
         * Guarded by this frame's lock so only one load is in flight per tile; onBitmapLoaded
         * clears it.
         */
        boolean loading = false;

        public void prepareAsync() {
            synchronized (this) {
                if (loading) {
                    return;
                }
                loading = true;
            }
            ImageLoader2.loadBitmap(ownerView.getContext(), path, thumbWidth, thumbHeight, new BitmapCallback() {
                @Override
                protected boolean onLoaded(Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setSize(int width, int height) {
            this.thumbWidth = width;
            this.thumbHeight = height;
        }

        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            ownerView.postInvalidate();
        }
    }

    /**
     * Committed filmstrip offset, zero or negative, while gap is the uncommitted offset of a drag
     * in progress.
     */
    private int scrollX;
    private int gap;

    /**
     * Converts the item's start time to a scroll so the window starts there. Example: start 6000,
     * clipDuration 15000, inner width 1000 px gives 400 px, stored as scrollX -400.
     */
    public void restoreClipScroll(ClipItem item) {
        // Start is clamped so the window never scrolls past the video end.
        int dp = progressToScroll((int) Math.min(Math.max(item.getStartTime(), 0L), item.getClipSettings().totalDuration - item.getClipSettings().clipDuration), item.getClipSettings().clipDuration);
        item.setScrollX(0 - dp);
        item.getClipSettings().scrollX = item.getScrollX();
    }

    /**
     * Places selector and thumb from the given settings, restores scrollX, reports progress and
     * clip, and rebuilds the filmstrip, which requests fresh snapshots.
     */
    public void bindClip(ClipSettings clipInfo) {
        this.clipInfo = clipInfo;
        FrameLayout.LayoutParams selectorLp = ((FrameLayout.LayoutParams) selectorView.getLayoutParams());
        selectorLp.width = progressToPixels(clipInfo.endTime - clipInfo.startTime) + handleWidth * 2;
        selectorLp.leftMargin = progressToPixels(clipInfo.startTime) + clipInfo.scrollX;
        // Negative margins are clamped, so the selector stays in view.
        selectorLp.leftMargin = Math.max(selectorLp.leftMargin, 0);
        selectorView.setLayoutParams(selectorLp);

        FrameLayout.LayoutParams thumbLp = ((FrameLayout.LayoutParams) thumbView.getLayoutParams());
        thumbLp.leftMargin = handleWidth + selectorLp.leftMargin;
        thumbView.setLayoutParams(thumbLp);

        scrollX = clipInfo.scrollX;
        notifyProgress(clipInfo.startTime, scrollX);
        notifyClip(this.clipInfo.startTime, this.clipInfo.endTime);
        clearSnapshots();
        rebuildFrames(getMeasuredWidth(), getMeasuredHeight());

        leftMask.right = thumbWidth + selectorLp.leftMargin;
        // Works out to thumbWidth plus the selector's right end when rightMask.right equals the
        // view width, matching updateSelectorLayout.
        rightMask.left = (rightMask.right - thumbWidth) - (getSelectorWidth() - (selectorLp.width + selectorLp.leftMargin));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public interface ProgressListener2 {
        void onChanged(long pts);
    }

    public interface ClipListener {
        void onClip(long start, long end);
    }

    public interface SnapshotListener {
        void onSnapshot(int index, int seconds, int total);
    }

    private String snapshotPath(int index, int count) {
        if (index < snapshots.size()) {
            return snapshots.get(index).getAbsolutePath();
        } else {
            return "";
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Rebuilds only on a real size change, since rebuilding drops every frame and may
            // request snapshots again.
            if (w != oldw || h != oldh) {
                rebuildFrames(w, h);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Frames are laid out unscrolled, so the translation applies both committed and live
        // scroll.
        canvas.translate(scrollX + gap, 0);
        // Visible range in unscrolled coordinates, cut at the strip end so tiles past the video
        // are skipped.
        Rect clipRect = new Rect(0 - (scrollX + gap), getTop(), getSnapshotUIWidth() + thumbWidth + handleWidth - (scrollX + gap), getBottom());
        for (SnapshotFrame frame : frames) {
            frame.draw(canvas, clipRect);
        }
        canvas.restore();
        // Masks are drawn after restore so they stay fixed while the filmstrip scrolls.
        if (rightMask.width() > 0) {
            canvas.drawRect(rightMask, paint);
        }
        if (leftMask.width() > 0) {
            canvas.drawRect(leftMask, paint);
        }
    }

    public void setOnClipListener(ClipListener listener) {
        this.clipListener = listener;
    }

    public void setSnapshotListener(SnapshotListener listener) {
        this.snapshotListener = listener;
    }

    /**
     * scrollX is only logged; listeners receive just the progress.
     */
    public void notifyProgress(int ptsProgress, int scrollX) {
        MLog.debug("robin", "callbackProgress progress = %s, scrollX = %s", ptsProgress, scrollX);
        if (this.ptsListener != null) {
            ptsListener.onChanged(ptsProgress);
        }
    }

    /**
     * Writes the values into ClipSettings before listeners run, so they read the same start and
     * end.
     */
    public void notifyClip(int start, int end) {
        setClipValues(start, end);
        if (clipListener != null) {
            clipListener.onClip(start, end);
        }
    }

    private void setClipValues(int start, int end) {
        clipInfo.startTime = start;
        clipInfo.endTime = end;
    }

    /**
     * Reports a shifted clip without storing it, so drag previews leave ClipSettings unchanged
     * until ACTION_UP.
     */
    private void notifyClipShifted(int offset) {
        if (clipListener != null) {
            clipListener.onClip(clipInfo.startTime + offset, clipInfo.endTime + offset);
        }
    }
}
