/*
 * Shows a horizontal strip of video thumbnails under a draggable selector whose two handles pick a
 * clip range, plus a thumb that marks the playback position. Durations kept in the shared
 * ClipVideoInfo map to pixels linearly: screenVideoLength fills the selector's inner width, and
 * scrollX shifts the strip when the video is longer than that. A touch either resizes the selector
 * through layoutSelector and updateSelectState, or scrolls the strip through handleScroll; both
 * paths report to the progress and clip listeners. clipInfo must be set, by setClipInfo or
 * bindClipInfo, before the view gets a nonzero size, because initSnapshots reads it.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.clip.BitmapRequestListener;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 剪辑专用Seekbar
 *
 */
public class BothClipVideoSeekBar extends FrameLayout {

    private View clipSelectorView;// 选择裁剪区域的控件

    private View thumbView;// seekbar指示图标
    /**
     * Horizontal inset on each side of the selector; touch X and both mask rectangles are offset
     * by it.
     */
    private int selectorPadding = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    /**
     * Width of one selector handle; the selector's layout width includes two handles, so the video
     * span it covers is its width minus handleWidth * 2.
     */
    private int handleWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 13);
    /**
     * Height of each thumbnail; each thumbnail's width is 9/16 of this.
     */
    private int snapshotBaseWidth = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 60);

    /**
     * These three flags are set on ACTION_DOWN and kept for the whole gesture, so a drag that
     * starts on a handle keeps resizing even if the finger leaves it.
     */
    private boolean leftHandleTouched = false;
    private boolean rightHandleTouched = false;
    private boolean handleTouched = false;

    private ClipVideoInfo clipInfo;

    private OnPtsChangedListener ptsChangedListener;
    private OnClipListener clipListener;
    private OnSnapshotListener snapshotListener;

    private List<File> snapshotFiles = new ArrayList<>();
    private List<SnapshotItem> snapshotItems = new ArrayList<>();

    private float touchDownX;// 按下的坐标值
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rightMaskRect = new Rect();
    private Rect leftMaskRect = new Rect();
    /**
     * Committed horizontal offset of the thumbnail strip; handleScroll clamps it to the range
     * [getScreenVideoUIWidth() - getSnapshotUIWidth(), 0].
     */
    private int scrollX;
    /**
     * Uncommitted offset of the current scroll drag; onDraw adds it to scrollX, and it is folded
     * into scrollX on release.
     */
    private int scrollDelta;
    /**
     * Passed to RecordStatisticReporter when a gesture ends.
     */
    private int from;

    public BothClipVideoSeekBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.layout_both_clip_seekbar, this);

        thumbView = findViewById(R.id.thumb_progress);
        clipSelectorView = findViewById(R.id.clip_selector);
        // A new view's measured size is zero, so this returns at once; the thumbnails are really
        // built in onSizeChanged.
        initSnapshots(getMeasuredWidth(), getMeasuredHeight());
        // A ViewGroup skips onDraw unless this is cleared, and the thumbnails and masks are drawn
        // there.
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw screen X minus the inset, so it can be compared with the selector's margins; this
        // treats the bar as starting at the screen's left edge.
        float x = event.getRawX() - selectorPadding;

        MLog.debug("jdoe", "onTouchEvent: x = " + x + ", left = " + clipSelectorView.getLeft() + ", right = " + clipSelectorView.getRight() + ", " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            // Each hit zone reaches handleWidth outside the edge and 2 * handleWidth inside it;
            // with the left edge at 100 and handleWidth 39, the left zone is x in [61, 178].
            leftHandleTouched = x >= clipSelectorView.getLeft() - handleWidth && x <= clipSelectorView.getLeft() + handleWidth * 2;
            rightHandleTouched = x >= clipSelectorView.getRight() - handleWidth * 2 && x <= clipSelectorView.getRight() + handleWidth;

            // If both zones match, as on a narrow selector, the right handle wins because
            // rightHandleTouched is what is passed as clipRight.
            handleTouched = leftHandleTouched || rightHandleTouched;
            if (handleTouched) {
                updateSelectState(x, rightHandleTouched);
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {

            if (handleTouched) {
                updateSelectState(x, rightHandleTouched);
            } else {
                // A drag that did not start on a handle scrolls the strip instead.
                handleScroll(event);
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (handleTouched) {
                updateSelectState(x, rightHandleTouched);
                RecordStatisticReporter.reportNetworkResult(from, 1);
            } else {
                handleScroll(event);
                RecordStatisticReporter.reportNetworkResult(from, 1);
            }
            return true;

        }

        return true;
    }

    private void handleScroll(MotionEvent event) {
        // The whole video already fits in the selector, so there is nothing to scroll.
        if (clipInfo.screenVideoLength == clipInfo.videoLength) {
            return;
        }
        int action = event.getAction();
        float x = event.getRawX();


        if (action == MotionEvent.ACTION_MOVE) {
            // Measured from touchDownX, so this is the total movement since the finger went down;
            // scrollX itself only changes on release.
            scrollDelta = (int) (x - touchDownX);
            scrollDelta = Math.min(scrollDelta, 0 - scrollX);
            // Keeps scrollX + scrollDelta within [screenUI - stripUI, 0]; with a screen UI width
            // of 300, a strip of 900 and scrollX -100, the delta is limited to [-500, 100].
            scrollDelta = Math.max(scrollDelta, getScreenVideoUIWidth() - getSnapshotUIWidth() - scrollX);

            clipInfo.progress = clipInfo.clipStart;
            MLog.debug("jdoe", "mClipVideoInfo.mProgress = %s, (scrollX + gap) = %s", clipInfo.progress, scrollX + scrollDelta);
            // Dragging left gives a negative delta and a negative pts, so the preview progress
            // clipStart - pts moves later in the video.
            int pts = pixelsToDuration(scrollDelta);
            callbackProgress(clipInfo.progress - pts, scrollX + scrollDelta);
            updateThumbPosition();
            // Listeners get the shifted range as a preview; clipInfo keeps its old range until
            // release.
            notifyClipShifted(0 - pts);

            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On ACTION_UP or ACTION_CANCEL the pending delta is folded into scrollX, and
            // snapshotInterval keeps it so bindClipInfo can restore the offset.
            scrollX += scrollDelta;
            clipInfo.snapshotInterval = scrollX;

            int pts = pixelsToDuration(scrollDelta);
            // Commits the shift: both ends move by the same duration, so the clip length stays the
            // same.
            setClipRange(clipInfo.clipStart - pts, clipInfo.clipEnd - pts);
            setProgress(clipInfo.clipStart);
            // Reset so onDraw and the next gesture do not count this movement twice.
            scrollDelta = 0;

        }

    }


    private boolean isSelectorMinWidth() {
        // True when the selector has shrunk to just its two handles.
        return ((FrameLayout.LayoutParams) clipSelectorView.getLayoutParams()).width <= handleWidth * 2;
    }

    private int pixelsToDuration(int pixels) {
        // Linear scale; with an inner width of 300 px and screenVideoLength 15000, 60 px gives
        // 3000.
        return (int) (pixels * 1.d / getScreenVideoUIWidth() * clipInfo.screenVideoLength);
    }

    /**
     * 更新选择状态
     */
    private void updateSelectState(float x, boolean clipRight) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():"+x);

        layoutSelector(x, clipRight);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clipSelectorView.getLayoutParams();
        // The margin is converted to strip coordinates by subtracting scrollX; with leftMargin 60
        // and scrollX -150, clipStart is pixelsToDuration(210), which is 10500 on the scale above.
        clipInfo.clipStart = pixelsToDuration(lp.leftMargin - scrollX);
        clipInfo.clipEnd = pixelsToDuration(lp.leftMargin + lp.width - handleWidth * 2 - scrollX);

        if (clipRight) {

            if (isSelectorMinWidth()) {
                // currentScreenSnapshotCount acts here as the minimum clip duration, so the end
                // cannot come closer to the start than that.
                clipInfo.clipEnd = clipInfo.clipStart + clipInfo.currentScreenSnapshotCount;
            }

            clipInfo.clipEnd = Math.max(clipInfo.clipEnd, clipInfo.clipStart + clipInfo.currentScreenSnapshotCount);
            clipInfo.clipEnd = Math.min(clipInfo.clipEnd, clipInfo.videoLength);
        } else {

            if (isSelectorMinWidth()) {
                clipInfo.clipStart = clipInfo.clipEnd - clipInfo.currentScreenSnapshotCount;
            }
            // Mirror rule for the left handle: the start stays at least the minimum duration
            // before the end, and not below 0.
            clipInfo.clipStart = Math.min(clipInfo.clipStart, clipInfo.clipEnd - clipInfo.currentScreenSnapshotCount);
            clipInfo.clipStart = Math.max(clipInfo.clipStart, 0);
        }

        clipInfo.clipStart = Math.max(clipInfo.clipStart, 0);
        // Applied again after the start was clamped to 0, so the minimum length still holds.
        clipInfo.clipEnd = Math.max(clipInfo.clipEnd, clipInfo.clipStart + clipInfo.currentScreenSnapshotCount);

        // The reported progress follows whichever edge is being dragged.
        clipInfo.progress = (clipRight ? clipInfo.clipEnd : clipInfo.clipStart);
        callbackProgress(clipInfo.progress, scrollX);


        if (clipListener != null) {
            clipListener.onClip(clipInfo.clipStart, clipInfo.clipEnd);
        }
    }

    /**
     * 重新布局选择区域
     */
    private void layoutSelector(float x, boolean clipRight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clipSelectorView.getLayoutParams();
        FrameLayout.LayoutParams thumbLp = (FrameLayout.LayoutParams) thumbView.getLayoutParams();


        // A width of zero or less, such as match_parent or an unset width, counts as the full
        // selector width.
        int width = lp.width <= 0 ? getSelectorWidth() : lp.width;
        int left = lp.leftMargin;
        int right = width + lp.leftMargin;

        MLog.debug("jdoe", "x = %s, left = %s, right = %s, clipRight = %s, getRight() = %s", x, left, right, clipRight, getRight());

        if (clipRight) {
            // The right edge follows x, capped at the selector width, but stays at least two
            // handles plus the minimum duration's pixels right of the left edge.
            right = Math.max((int) Math.max(Math.min(x, getSelectorWidth()), handleWidth * 2 + left), handleWidth * 2 + left + durationToPixels(clipInfo.currentScreenSnapshotCount));
        } else {
            // The left edge follows x, not below 0, and stays at least two handles plus the
            // minimum duration's pixels left of the right edge.
            left = Math.min((int) Math.max(Math.min(x, right - handleWidth * 2), 0), right - handleWidth * 2 - durationToPixels(clipInfo.currentScreenSnapshotCount));
        }


        lp.leftMargin = left;
        lp.width = right - lp.leftMargin;
        clipSelectorView.setLayoutParams(lp);
        // The masks shade everything outside the selector, shifted by the inset because the
        // selector sits inside it.
        leftMaskRect.right = left + selectorPadding;
        rightMaskRect.left = right + selectorPadding;

        if (clipRight) {
            // The thumb goes to the inner side of the handle being dragged.
            thumbLp.leftMargin = (lp.leftMargin + lp.width - handleWidth - thumbLp.width);
        } else {
            thumbLp.leftMargin = (lp.leftMargin + handleWidth);
        }
        thumbView.setLayoutParams(thumbLp);
    }

    /**
     * 中间可选区域控件能展示的图片宽度
     */
    private int getSelectorWidth() {
        return getMeasuredWidth() - selectorPadding * 2;
    }

    private int getScreenVideoUIWidth() {
        // Inner width that shows exactly screenVideoLength of video.
        return getSelectorWidth() - handleWidth * 2;
    }

    public void setClipInfo(ClipVideoInfo clipInfo) {
        this.clipInfo = clipInfo;
    }

    public void setOnPtsChangedListener(OnPtsChangedListener listener) {
        this.ptsChangedListener = listener;
    }

    public void clearSnapshots() {
        MLog.info("BothClipVideoSeekbar", "clearSnapShots");

        // The items themselves are kept; only their paths and bitmaps are blanked, so
        // bindSnapshots can fill them again.
        snapshotFiles.clear();
        SnapshotItem snapshotItem;
        for (int i = 0;i < snapshotItems.size();i++) {
            snapshotItem = snapshotItems.get(i);
            snapshotItem.path = "";
            snapshotItem.bitmap = null;
        }
    }

    public void addSnapshots(File[] files) {
        MLog.info("BothClipVideoSeekbar", "snapshots size = %s, addSnapshots file size %s, %s", snapshotFiles.size(), files != null ? files.length : 0, Arrays.toString(files));
        // New files are appended, so file i always belongs to item i.
        snapshotFiles.addAll(Arrays.asList(files));

        bindSnapshots();
    }

    private void bindSnapshots() {
        for (int i = 0;i < snapshotItems.size();i++) {
            SnapshotItem snapshotItem = snapshotItems.get(i);
            // Only items without a path take a file; items that already have one are left alone.
            if(BlankUtil.isBlank(snapshotItem.path) && snapshotFiles.size() > i) {
                snapshotItem.path = snapshotFiles.get(i).getAbsolutePath();
                snapshotItem.loadBitmap();
            }
        }
        // postInvalidate also works when files arrive off the UI thread.
        postInvalidate();
    }

    private void initSnapshots(int w, int h) {
        if (w <= 0 || h <= 0)
            return;
        SnapshotItem snapshotItem;
        snapshotItems.clear();
        // With a base of 180 px, each item is 101 px wide; a 1080 px view then needs ceil(1080 /
        // 101) = 11 items per screen.
        final int itemWidth = (int) (snapshotBaseWidth * 9.0f / 16.0f);
        // Subtraction binds tighter than >>, so this is (h - snapshotBaseWidth) / 2, which centres
        // the row vertically.
        int top = h - snapshotBaseWidth >> 1;
        int bottom = top + snapshotBaseWidth;
        int screenSnapshotCount = (int) Math.ceil(w * 1.0f / itemWidth);
        clipInfo.screenSnapshotCount = screenSnapshotCount;

        // Scales the per-screen count by how many screens the whole video spans.
        int snapshotCount = (int) Math.ceil(screenSnapshotCount * getRatio());
        clipInfo.snapshotCount = snapshotCount;

        paint.setColor(Color.parseColor("#99000000"));
        leftMaskRect.top = top;
        leftMaskRect.bottom = bottom;
        leftMaskRect.left = 0;
        leftMaskRect.right = selectorPadding;

        rightMaskRect.top = top;
        rightMaskRect.bottom = bottom;
        rightMaskRect.left = w - selectorPadding;
        rightMaskRect.right = w;

        int left = selectorPadding + handleWidth;
        int i = 0;
        // 至少创建一个截图项
        while (true) {
            // The last item is cut short at the strip's end, which is the video's full pixel
            // length after the inset and left handle.
            int right = Math.min(left + itemWidth, getSnapshotUIWidth() + handleWidth + selectorPadding);
            String path = getSnapshotPath(i, snapshotCount);
            snapshotItem = new SnapshotItem(this, left, top, right, bottom, path);
            snapshotItem.setSampleSize(itemWidth, snapshotBaseWidth);
            snapshotItem.loadBitmap();
            snapshotItems.add(snapshotItem);
            i++;
            // Checked after adding, so at least one item always exists; the loop stops at the
            // strip's end or after snapshotCount items.
            if (getSnapshotUIWidth() + handleWidth + selectorPadding <= right || i >= snapshotCount)
                break;
            left = right;
        }

        postInvalidate();

        // Asks for the first screen's worth of snapshots when fewer files than that are held.
        if(snapshotFiles.size() < screenSnapshotCount && snapshotListener != null) {
            clipInfo.currentSnapshotCount = screenSnapshotCount;
            clipInfo.currentSnapshotStart = 0;
            snapshotListener.onSnapshot(clipInfo.currentSnapshotStart, clipInfo.clipPattern  / 1000, screenSnapshotCount);
        }
    }

    private float getRatio() {
        return clipInfo.videoLength * 1.0f / clipInfo.screenVideoLength;
    }

    private int getSnapshotUIWidth() {
        return durationToPixels(clipInfo.videoLength);
    }

    private int durationToPixels(int duration) {
        return (int) (duration * 1.0f / clipInfo.screenVideoLength * getScreenVideoUIWidth());
    }

    /**
     * Same scale as durationToPixels, but with a given screen length instead of clipInfo's.
     */
    private int scaleToPixels(int horizontalScale, int screenVideoLength) {
        return (int) (horizontalScale * 1.0f / screenVideoLength * getScreenVideoUIWidth());
    }

    private String getSnapshotPath(int index, int screenSnapshotCount) {
        if (index < snapshotFiles.size()) {
            return snapshotFiles.get(index).getAbsolutePath();
        }
        return "";
    }

    public void setProgress(int progress) {
        if (clipInfo != null) {
            clipInfo.progress = progress;
            // Progress is clamped into the clip, then its offset from clipStart becomes pixels;
            // with clipStart 3000 and progress 6000, the thumb sits 60 px right of the left handle
            // on the scale above.
            int x = durationToPixels(Math.min(Math.max(progress, clipInfo.clipStart), clipInfo.clipEnd) - clipInfo.clipStart);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clipSelectorView.getLayoutParams();
            int left = lp.leftMargin + handleWidth + x;
            FrameLayout.LayoutParams thumbLp = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            thumbLp.leftMargin = left;
            thumbView.setLayoutParams(thumbLp);
        }
    }

    private void updateThumbPosition() {
        // The offset is zero, so the thumb always lands on the selector's left inner edge, which
        // is the clip start.
        int x = 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clipSelectorView.getLayoutParams();
        int left = lp.leftMargin + handleWidth + x;
        FrameLayout.LayoutParams thumbLp = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
        thumbLp.leftMargin = left;
        thumbView.setLayoutParams(thumbLp);
    }

    /**
     * x is only logged; listeners get the progress alone.
     */
    public void callbackProgress(int progress, int x) {
        MLog.debug("jdoe", "callbackProgress progress = %s, scrollX = %s", progress, x);
        if (ptsChangedListener != null) {
            ptsChangedListener.onChanged(progress);
        }
    }

    public void notifyClip(int clipStart, int clipEnd) {
        setClipRange(clipStart, clipEnd);
        if (clipListener != null)
            clipListener.onClip(clipStart, clipEnd);
    }

    private void setClipRange(int start, int end) {
        clipInfo.clipStart = start;
        clipInfo.clipEnd = end;
    }

    /**
     * The offset is added to both ends for the callback only; clipInfo is not changed.
     */
    private void notifyClipShifted(int pixels) {
        if (clipListener != null)
            clipListener.onClip(clipInfo.clipStart + pixels, clipInfo.clipEnd + pixels);
    }

    public void applyClipInfo(MultiClipVideoInfo clipVideoInfo) {
        // Sets scroll so the clip start lines up with the strip's left edge, clamped so the strip
        // never runs past the video's end; with clipStart 20000, videoLength 60000,
        // screenVideoLength 15000 and a width of 300, the offset is -400.
        clipVideoInfo.setScrollX(0 - scaleToPixels((int) Math.min(Math.max(clipVideoInfo.getClipStart(), 0), clipVideoInfo.getClipVideoInfo().videoLength - clipVideoInfo.getClipVideoInfo().screenVideoLength), clipVideoInfo.getClipVideoInfo().screenVideoLength));
        clipVideoInfo.getClipVideoInfo().snapshotInterval = clipVideoInfo.getScrollX();
    }

    public void bindClipInfo(ClipVideoInfo bothVideoInfo) {
        this.clipInfo = bothVideoInfo;
        FrameLayout.LayoutParams selectorLp = (FrameLayout.LayoutParams) clipSelectorView.getLayoutParams();
        // The width covers the clip's duration plus both handles.
        selectorLp.width = durationToPixels(bothVideoInfo.clipEnd - bothVideoInfo.clipStart) + handleWidth * 2;
        // snapshotInterval holds the saved scroll offset; clipStart 20000 (400 px) with an offset
        // of -400 puts the selector at margin 0.
        selectorLp.leftMargin = durationToPixels(bothVideoInfo.clipStart) + bothVideoInfo.snapshotInterval;
        selectorLp.leftMargin = Math.max(selectorLp.leftMargin, 0);
        clipSelectorView.setLayoutParams(selectorLp);
        FrameLayout.LayoutParams thumbLp = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
        thumbLp.leftMargin = handleWidth + selectorLp.leftMargin;
        thumbView.setLayoutParams(thumbLp);

        // Restores the scroll offset saved by handleScroll or applyClipInfo.
        scrollX = bothVideoInfo.snapshotInterval;
        callbackProgress(bothVideoInfo.clipStart, scrollX);

        notifyClip(clipInfo.clipStart, clipInfo.clipEnd);

        // Clearing the files first makes initSnapshots see too few files and request fresh
        // snapshots.
        clearSnapshots();

        initSnapshots(getMeasuredWidth(), getMeasuredHeight());
        // Set after initSnapshots, which resets both masks to the padding strips.
        leftMaskRect.right = selectorLp.leftMargin + selectorPadding;
        // rightMaskRect.right is the view width, so this works out to leftMargin + width +
        // selectorPadding, the same edge layoutSelector uses.
        rightMaskRect.left = rightMaskRect.right - selectorPadding - (getSelectorWidth() - (selectorLp.width + selectorLp.leftMargin));

    }



    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only on a real size change, not on every layout pass.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            initSnapshots(w, h);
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
        // The strip follows the finger during a scroll because the pending delta is included
        // before it is committed.
        int x = scrollX + scrollDelta;
        canvas.translate(x, 0);

        // Visible window in the translated coordinates; thumbnails outside it are skipped.
        Rect clipRect = new Rect(0 - x, getTop(), getSnapshotUIWidth() + selectorPadding + handleWidth - x, getBottom());
        for (SnapshotItem snapshotItem : snapshotItems) {
            snapshotItem.draw(canvas, clipRect);
        }

        canvas.restore();

        // Drawn after restore, so the masks stay fixed while the strip scrolls.
        if (rightMaskRect.width() > 0) {
            canvas.drawRect(rightMaskRect, paint);
        }
        if (leftMaskRect.width() > 0) {
            canvas.drawRect(leftMaskRect, paint);
        }
    }

    public void setOnClipListener(OnClipListener onClipListener) {
        this.clipListener = onClipListener;
    }

    public interface OnPtsChangedListener {
        void onChanged(long pts);
    }

    public interface OnClipListener {
        void onClip(long ptsStart, long ptsEnd);
    }

    public void setSnapshotListener(OnSnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    /**
     * One thumbnail slot with a fixed destination rectangle; it loads its bitmap from path lazily
     * and redraws the owning view once the bitmap arrives.
     */
    public static final class SnapshotItem {
        private final View view;
        private String path;
        private Bitmap bitmap;
        private final Rect destRect;
        private final Rect srcRect;
        private final Paint paint;
        boolean loading = false;
        int sampleWidth, sampleHeight;
        public SnapshotItem(View view, int left, int top, int right, int bottom, String path) {
            this.view = view;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            destRect = new Rect(left, top, right, bottom);
            // Draws the bitmap's top-left region at the slot's size; the bitmap is requested at
            // the sample size set by setSampleSize.
            srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        public void draw(Canvas canvas, Rect clipRect) {
            if (!isVisible(clipRect))
                return;
            if (canvas == null || BlankUtil.isBlank(path)) {
                return;
            }
            // A missing or recycled bitmap starts a load instead of drawing; the redraw after
            // loading paints it.
            if (bitmap == null || bitmap.isRecycled()) {
                loadBitmap();
            } else {
                canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            }
        }

        private boolean isVisible(Rect clipRect) {
            return destRect.right >= clipRect.left && destRect.left <= clipRect.right;
        }

        public void loadBitmap() {
            // The flag stops repeated draw calls from starting duplicate fetches while one is
            // still pending.
            synchronized (this) {
                if(loading)
                    return;
                loading = true;
            }
            ImageLoader2.fetchBitmap(view.getContext(), path, sampleWidth, sampleHeight,  new BitmapRequestListener() {
                @Override
                protected boolean onBitmapReady(final Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                    return false;
                }
            });
        }

        public void setSampleSize(int sampleWidth, int sampleHeight) {
            this.sampleWidth = sampleWidth;
            this.sampleHeight = sampleHeight;
        }

        private void onBitmapLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                // Cleared so a later recycled bitmap can be fetched again.
                loading = false;
            }
            // The callback may arrive off the UI thread, so the redraw is posted.
            view.postInvalidate();
        }
    }

    public interface OnSnapshotListener {
        /**
         * initSnapshots calls this with a start of 0, clipPattern / 1000 and the per-screen
         * snapshot count.
         */
        void onSnapshot(int progressStart, int clipPattern, int screenSnapshotCount);
    }
}
