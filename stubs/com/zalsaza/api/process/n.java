// Stand-in for the ymr video SDK (com.zalsaza, not served): the frame snapshot job (obfuscated name
// n). It takes evenly spaced frames of a time range with the platform's MediaMetadataRetriever and
// writes them as JPEG files "<prefix><index>.jpg" into the output folder, on a worker thread, telling
// the listener the progress and the end (or the error). b() cancels the job.
package com.zalsaza.api.process;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class n extends VideoSnapshot {
    private String src;
    private String outDir;
    private String prefix = "";
    private int pieces = 1;
    private int width;
    private int height;
    private int quality = 80;
    private IMediaListener listener;

    /** Source video and output folder. */
    public void a(String src, String outDir) {
        this.src = src;
        this.outDir = outDir;
    }

    /** File name prefix of the frames. */
    public void a(String prefix) {
        this.prefix = prefix;
    }

    /** How many frames to take. */
    public void a(int pieces) {
        this.pieces = Math.max(1, pieces);
    }

    /** Frame size; 0 keeps the video's size. */
    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** JPEG quality. */
    public void b(int quality) {
        this.quality = quality;
    }

    public void a(IMediaListener listener) {
        this.listener = listener;
    }

    /** Takes the frames of the range [startMs, startMs + durationMs]. */
    public void b(int startMs, int durationMs) {
        start(startMs, durationMs);
    }

    /** Takes the frames of the whole video from startMs. */
    public void a(double startMs) {
        start((long) startMs, -1);
    }

    /** Releases the job. */
    public void a() {
        cancelled = true;
    }

    private void start(long startMs, long durationMs) {
        cancelled = false;
        new Thread(() -> run(startMs, durationMs), "media-snapshots").start();
    }

    private void run(long startMs, long durationMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            if (durationMs < 0) {
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = Math.max(0, (d == null ? 0 : Long.parseLong(d)) - startMs);
            }
            new File(outDir).mkdirs();
            for (int k = 0; k < pieces; k++) {
                if (cancelled) {
                    return;
                }
                long t = startMs + durationMs * k / pieces;
                Bitmap frame = retriever.getFrameAtTime(t * 1000);
                if (frame == null) {
                    throw new IllegalStateException("no frame at " + t + " ms in " + src);
                }
                if (width > 0 && height > 0) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                try (OutputStream out = new FileOutputStream(new File(outDir, prefix + k + ".jpg"))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                if (listener != null) listener.onProgress((k + 1) / (float) pieces);
            }
        } catch (Exception e) {
            if (listener != null && !cancelled) listener.onError(-1, String.valueOf(e.getMessage()));
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (listener != null && !cancelled) listener.onEnd();
    }
}
