/*
 * Decodes video frames at requested times on one background thread, centre-crops each to a square
 * and scales it into a pooled 128×128 bitmap, then hands it to a Callback on the UI thread.
 * setVideoPath must succeed before frames are requested. The retriever and canvas are shared, but
 * the single-thread executor runs FrameTasks one at a time in submission order. A delivered bitmap
 * becomes the callback's to release, while a cancelled task releases its own.
 */
package com.duowan.bi.videocropper.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FrameExtractor {

    private final MediaMetadataRetriever retriever;
    private final ExecutorService executor;
    private final SynchronizedPool<PooledBitmap> bitmapPool;
    private final Canvas canvas;
    private final Rect destRect = new Rect();
    private SparseArray<Long> timestamps;
    private String dataSource;

    public FrameExtractor() {
        this.retriever = new MediaMetadataRetriever();
        this.canvas = new Canvas();
        this.timestamps = new SparseArray<>();
        // The crop is scaled into this 128×128 box, the same size that is passed to the allocator.
        destRect.set(0, 0, 128, 128);
        // The one-argument constructor gives capacity -1, so the pool itself never refuses an
        // acquire for lack of capacity.
        this.bitmapPool = new SynchronizedPool<>(new BitmapAllocator(128, 128));
        this.executor = Executors.newSingleThreadExecutor();
    }

    public AsyncTask<Void, Void, PooledBitmap> extractFrameAsync(Callback callback, long frameTimeNanos) {
        // Must be called on the UI thread; the returned task lets the caller cancel a request that
        // is still queued or running.
        return (new FrameTask(callback, frameTimeNanos)).executeOnExecutor(this.executor);
    }

    public boolean setVideoPath(String dataSource) {
        try {
            this.dataSource = dataSource;
            this.retriever.setDataSource(dataSource);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unreadable path, yields false, though dataSource has already
            // been updated.
            return false;
        }
    }

    public interface Callback {
        void onFrameExtracted(PooledBitmap bitmap, long frameTimeNanos);
    }

    private class FrameTask extends AsyncTask<Void, Void, PooledBitmap> {
        private final Callback callback;
        private final long timeNanos;

        FrameTask(Callback callback, long timeNanos) {
            this.callback = callback;
            this.timeNanos = timeNanos;
        }

        protected PooledBitmap extractFrame(Void... params) {
            // Checked before decoding so that a request cancelled while queued skips the costly
            // getFrameAtTime.
            if (this.isCancelled()) {
                return null;
            } else {
                // getFrameAtTime takes microseconds, so 3,750,000,000 ns becomes 3,750,000 µs.
                long timeUs = TimeUnit.NANOSECONDS.toMicros(this.timeNanos);
                Bitmap result = retriever.getFrameAtTime(timeUs);
                if (result != null && !this.isCancelled()) {
                    PooledBitmap pooledBitmap = (PooledBitmap) bitmapPool.acquire();
                    canvas.setBitmap(pooledBitmap.getBitmap());

                    // Crop from center box from the frame before resize
                    Rect srcRect = new Rect();
                    int w = result.getWidth(), h=result.getHeight();
                    // A 1920×1080 frame gives a source box of 420..1500 × 0..1080; a 720×1280
                    // frame gives 0..720 × 280..1000.
                    if (w >= h) {
                        srcRect.left =  (w - h) / 2;
                        srcRect.right = srcRect.left + h;
                        srcRect.top = 0;
                        srcRect.bottom = h;
                    } else {
                        srcRect.left = 0;
                        srcRect.right = w;

                        srcRect.top = (h - w) / 2;
                        srcRect.bottom = srcRect.top + w;
                    }
                    canvas.drawBitmap(result, srcRect, destRect, null);
                    // The full-size frame is recycled once it is drawn; only the small pooled copy
                    // is returned.
                    result.recycle();
                    return pooledBitmap;
                } else {
                    return null;
                }
            }
        }

        protected void releaseFrame(PooledBitmap bitmapData) {
            if (bitmapData != null) {
                bitmapData.release();
            }

        }

        protected void deliverFrame(PooledBitmap bitmapData) {
            this.callback.onFrameExtracted(bitmapData, this.timeNanos);
        }

        protected PooledBitmap doInBackground(Void... params) {
            return this.extractFrame(params);
        }

        protected void onPostExecute(PooledBitmap extractFrame) {
            this.deliverFrame(extractFrame);
        }

        /**
         * Runs instead of onPostExecute when the task was cancelled, even if decoding finished, so
         * the pooled bitmap goes back instead of to the callback.
         */
        protected void onCancelled(PooledBitmap bitmapData) {
            this.releaseFrame(bitmapData);
        }
    }


}
