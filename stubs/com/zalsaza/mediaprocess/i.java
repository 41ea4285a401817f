// Stand-in for the ymr video SDK (com.zalsaza, not served): the video snapshotter. It takes the frame at
// the snapshot time with the platform's MediaMetadataRetriever and writes it as a JPEG, on a worker
// thread, telling the listener the end or the error.
package com.zalsaza.mediaprocess;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zalsaza.api.process.IMediaListener;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class i {
    private String src;
    private String dst;
    private long timeMs;
    private int width;
    private int height;
    private IMediaListener listener;

    public void setPath(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public void setSnapshotTime(long timeMs) {
        this.timeMs = timeMs;
    }

    /** 0 keeps the video's size. */
    public void setSnapshotImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void snapshot() {
        new Thread(this::run, "media-snapshot").start();
    }

    private void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000);
            if (frame == null) {
                throw new IllegalStateException("no frame at " + timeMs + " ms in " + src);
            }
            if (width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            try (OutputStream out = new FileOutputStream(dst)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            if (listener != null) listener.onError(-1, String.valueOf(e.getMessage()));
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
    }
}
