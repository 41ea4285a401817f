// Stand-in for the ymr video SDK (com.zalsaza, not served): the video exporter. The SDK renders the
// filters into the output; the stand-in has no renderer and writes the source video to the output
// unchanged, on a worker thread, reporting progress and the end (or the error) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.mediaprocess.r;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class m {

    /** The filter configuration the export applies; also the export's filter session. */
    public static class FilterConfig extends com.zalsaza.gpuimagefilter.filter.FilterSessionWrapper {
        private String json;
        private String blurEffectPath;
        private float blurRatio;

        public void a(String json) {
            this.json = json;
        }

        /** The background blur effect, at the size ratio of the video in its frame. */
        public void a(String effectPath, float ratio) {
            this.blurEffectPath = effectPath;
            this.blurRatio = ratio;
        }

        public String getJson() {
            return json;
        }
    }

    private final String src;
    private final String des;
    private final r mediaFilter;
    private final FilterConfig filterConfig = new FilterConfig();
    private volatile IMediaListener listener;
    private IMediaInfoRequireListener infoListener;
    private String filterJson;
    private int encodePreset;
    private float duration;
    private volatile boolean cancelled;
    private Thread worker;
    private float videoSizeRatio;
    private boolean highQuality;

    public m(Context context, String src, String des, r mediaFilter, boolean hardEncode, boolean keepAudio,
             Object extra) {
        this.src = src;
        this.des = des;
        this.mediaFilter = mediaFilter;
    }

    public m(Context context, String src, String des, r mediaFilter) {
        this(context, src, des, mediaFilter, false, false, null);
    }

    /** For a local video: may encode in hardware. */
    public m(Context context, String src, String des, r mediaFilter, boolean hardEncode) {
        this(context, src, des, mediaFilter, hardEncode, false, null);
    }

    /** The size ratio of the video inside its blurred frame. */
    public void c(float videoSizeRatio) {
        this.videoSizeRatio = videoSizeRatio;
    }

    /** Starts the export in high quality. */
    public void c() {
        highQuality = true;
        b();
    }

    public void a(int preset) {
        this.encodePreset = preset;
    }

    /** Length of the output in seconds. */
    public void b(float seconds) {
        this.duration = seconds;
    }

    public void a(IMediaInfoRequireListener listener) {
        this.infoListener = listener;
    }

    public void a(IMediaListener listener) {
        this.listener = listener;
    }

    public void a(String filterJson) {
        this.filterJson = filterJson;
    }

    public FilterConfig a() {
        return filterConfig;
    }

    /** Starts the export. */
    public synchronized void b() {
        cancelled = false;
        worker = new Thread(this::run, "media-export");
        worker.start();
    }

    private void run() {
        File in = new File(src);
        File out = new File(des);
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            long total = Math.max(1, in.length());
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                if (cancelled) {
                    return;
                }
                os.write(buf, 0, n);
                done += n;
                IMediaListener l = listener;
                if (l != null) l.onProgress(done / (float) total);
            }
        } catch (IOException e) {
            IMediaListener l = listener;
            if (l != null && !cancelled) l.onError(-1, e.getMessage());
            return;
        }
        IMediaListener l = listener;
        if (l != null && !cancelled) l.onEnd();
    }

    /** Stops a running export. */
    public synchronized void e() {
        cancelled = true;
    }

    /** Releases the exporter. */
    public synchronized void d() {
        cancelled = true;
        worker = null;
    }
}
