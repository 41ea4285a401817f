package com.yy.bimodule.musiccropper.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Progress of a crop, which the media SDK does not report: after configure(from, to, step,
 * durationMs) and start(), the listener gets from, from + step, ... up to to, spread over
 * durationMs, on the main thread, until stop().
 */
public class AudioProcessor {

    public interface EncodeProgressListener {
        void onProgress(int progress, int from, int to);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EncodeProgressListener listener;
    private int from;
    private int to;
    private int step = 1;
    private long intervalMs;
    private int progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onProgress(progress, from, to);
            }
            if (progress < to) {
                progress = Math.min(to, progress + step);
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public void setEncodeProgressListener(EncodeProgressListener listener) {
        this.listener = listener;
    }

    public void configure(int from, int to, int step, long durationMs) {
        this.from = from;
        this.to = to;
        this.step = Math.max(1, step);
        int steps = Math.max(1, (to - from) / this.step);
        this.intervalMs = Math.max(1, durationMs / steps);
    }

    public void start() {
        handler.removeCallbacks(tick);
        progress = from;
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        listener = null;
    }
}
