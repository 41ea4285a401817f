/*
 * Shows up to 13 video-frame thumbnails in a row, each cropped to a square. addBitmap gives each
 * path the next slot index and asks ImageLoader2 for a bitmap one thirteenth of the content width
 * wide and 16/9 of that tall. The result is stored in a SparseArray under that slot and drawn by
 * onDraw. A failed load hands the slot to retryAddBitmap, which fetches again and counts attempts
 * per slot in retryCounts. loadPendingBitmap drains pendingPaths one path at a time into slots
 * numbered by nextKey. Loader callbacks request a redraw with postInvalidate.
 */
package com.duowan.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ScreenUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoFrameCanvas extends View {

    private Paint paint;
    /**
     * Slots can be absent until their load finishes, so onDraw walks only the keys present.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();
    /**
     * A path's index in this list is its slot key. That lets callbacks and retries look the path
     * up again with paths.get(key).
     */
    private List<String> paths = new ArrayList<>();
    /**
     * A FIFO queue. Each successful fetch in loadPendingBitmap takes the next entry.
     */
    private LinkedList<String> pendingPaths = new LinkedList<>();

    private int margin = dipToPx(11);
    private int contentPadding = dipToPx(8);

    /**
     * Content width is the screen width minus 30dp and two margins. On a 1080px screen at density
     * 3: 1080-90-66 = 924, so slots are 924/13 = 71px wide and (int)(71.08*16/9) = 126px tall.
     */
    private int width;
    /**
     * Slot that the next queued bitmap is stored under. It advances only after a success.
     */
    private int nextKey;

    /**
     * Load attempts per slot key, read by retryAddBitmap to stop retrying.
     */
    private SparseArray<Integer> retryCounts = new SparseArray<>();

    public VideoFrameCanvas(Context context) {
        super(context);
        init();
    }

    public VideoFrameCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Computed once from screen metrics, not from the laid-out size of the view.
        width = getViewWidth() - margin * 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    void addBitmap(String path) {
        // At most 13 slots. Any further paths are ignored.
        if (paths.size() >= 13) return;
        // The key is the index the path is about to take, taken before the add.
        final int key = paths.size();
        paths.add(path);
        // Drops any bitmap already held for this slot before the new load.
        bitmaps.remove(key);
        final int targetWidth = width / 13;
        final int targetHeight = (int) (width / 13f * 16 / 9);
        ImageLoader2.loadBitmap(getContext(), path, targetWidth, targetHeight, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                MLog.info("VideoFrameCanvas", "onLoadFailed " + (e != null ? e.getMessage() : null) + " path " + path + "key "+key);
                if (e != null) e.printStackTrace();
                // The counter is seeded to 0 before retryAddBitmap reads it. The increment
                // afterwards runs once that call has started its fetch.
                retryCounts.put(key, 0);
                retryAddBitmap(paths.get(key), key);
                int count = retryCounts.get(key);
                retryCounts.put(key, count + 1);
                // Returning false lets Glide go on with its usual notification of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                MLog.info("VideoFrameCanvas", "onResourceReady key : " + key + " Bitmap resource " + bitmap.getByteCount());
                // Each result goes to its own key, so the order in which loads finish does not
                // affect placement.
                bitmaps.put(key, bitmap);
                postInvalidate();
                return false;
            }
        });
    }

    void retryAddBitmap(String path, final int key) {
        MLog.info("VideoFrameCanvas", "retryAddBitmapPath path[%s]", path);
        // Once a slot's count is above 3, no further fetch is started.
        if (retryCounts.get(key)>3) {
            MLog.info("VideoFrameCanvas", "retryAddBitmapPath more than three times");
            return;
        }
        bitmaps.remove(key);
        final int targetWidth = width / 13;
        final int targetHeight = (int) (width / 13f * 16 / 9);

        ImageLoader2.fetchBitmap(getContext(), path, targetWidth, targetHeight, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                MLog.info("VideoFrameCanvas", "retryAddBitmapPath onLoadFailed " + (e != null ? e.getMessage() : null)+ "isFirstResource " + isFirstResource + "key " + key);
                if (e != null) e.printStackTrace();
                // A failed retry retries again and then bumps the count, so the chain ends when
                // the count check above trips.
                retryAddBitmap(paths.get(key),key);
                int count = retryCounts.get(key,0);
                retryCounts.put(key, count + 1);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                MLog.info("VideoFrameCanvas", "retryAddBitmapPath() key : " + key + " Bitmap resource " + bitmap.getByteCount());
                bitmaps.put(key, bitmap);
                postInvalidate();
                return false;
            }
        });
    }

    private void loadPendingBitmap() {
        // An empty queue ends the chain of fetches.
        if (pendingPaths.size() == 0) return;
        String path = pendingPaths.removeFirst();
        MLog.info("VideoFrameCanvas", "drawBitmap " + path);
        final int targetWidth = width / 13;
        final int targetHeight = (int) (width / 13f * 16 / 9);
        ImageLoader2.fetchBitmap(getContext(), path, targetWidth, targetHeight, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                MLog.info("VideoFrameCanvas", "onLoadFailed " + (e != null ? e.getMessage() : null));
                // A failure neither advances nextKey nor continues the chain, so the paths left in
                // the queue stay queued.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                MLog.info("VideoFrameCanvas", "onResourceReady key : " + nextKey + " Bitmap resource " + bitmap.getByteCount());
                bitmaps.put(nextKey, bitmap);
                MLog.info("VideoFrameCanvas", "onResourceReady size [%d]", bitmaps.size());
                postInvalidate();
                // nextKey is advanced only after the bitmap is stored under the current key. Then
                // the next queued path is fetched, which loads paths one at a time in order.
                nextKey++;
                loadPendingBitmap();
                return false;
            }
        });
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MLog.info("VideoFrameCanvas", "onDraw size [%d] ", bitmaps.size());
        // SparseArray indexes run in ascending key order, so slots are visited left to right.
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                int index = bitmaps.keyAt(i);
                MLog.info("VideoFrameCanvas", " onDraw  index [%d] ", index);
                int width = bitmap.getWidth();
                // The bitmap's own width serves as the slot width, so slot n starts at n times
                // that width.
                int left = index * width;
                int top = contentPadding;
                // draw the centre square of the frame
                int bh = (bitmap.getHeight() - width) / 2;
                // For a 71x126 bitmap, bh = 27, so source rows 27 to 98 are drawn as a 71x71
                // square below contentPadding.
                canvas.drawBitmap(bitmap, new Rect(0, bh, width, bh + width), new RectF(left, top, left + width, top + width), paint);
            } else {
                // Null or recycled entries are skipped, with an error logged.
                MLog.error("VideoFrameCanvas", "onDraw bitmap.isRecycled()");
            }
        }
    }

    private int dipToPx(float dp) {
        return ScreenUtils.getInstance().dip2px(dp);
    }

    private int getViewWidth() {
        // Screen width minus 30dp, the same base that VideoFrameMask uses, so both views share
        // geometry.
        return ScreenUtils.getInstance().getWidthPixels() - dipToPx(30f);
    }
}
