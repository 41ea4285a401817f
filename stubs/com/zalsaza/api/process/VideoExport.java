// Stand-in for the ymr video SDK (com.zalsaza, not served): the video exporter under its full name
// (the obfuscated callers name it m). No renderer: the source is written to the output unchanged by
// the m stand-in, on a worker thread, with progress and the end (or error) told to the listener; the
// effects and filters asked for are kept on the session.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.gpuimagefilter.filter.FilterSessionWrapper;
import com.zalsaza.mediaprocess.r;

public class VideoExport {

    /** The export's filter session: the filters and effects the export would render. */
    public static class ExportFilterSession extends FilterSessionWrapper {
        /** Adds an effect file at a strength; returns its filter id. */
        public int addEffect(String effectPath, float ratio) {
            int id = addFilter(0, "-1");
            java.util.Map<Integer, Object> params = new java.util.HashMap<>();
            params.put(0, effectPath);
            params.put(1, ratio);
            updateFilterConf(id, params);
            return id;
        }
    }

    private final m job;
    private final ExportFilterSession filterSession = new ExportFilterSession();
    private int quality;
    private float keyFrameInterval;
    private float effectRatio;
    private float bitrate;
    private float speed = 1f;

    public VideoExport(Context context, String src, String des, r mediaFilter) {
        job = new m(context, src, des, mediaFilter, false, false, null);
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** Seconds between key frames. */
    public void setKeyFrameInterval(float seconds) {
        this.keyFrameInterval = seconds;
    }

    public void setEffectRatio(float ratio) {
        this.effectRatio = ratio;
    }

    /** Bit rate in Mbit/s (no encoder here: kept only). */
    public void setBitrate(float mbps) {
        this.bitrate = mbps;
    }

    /** Playback speed of the output (no encoder here: kept only). */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setMediaListener(IMediaListener listener) {
        job.a(listener);
    }

    public ExportFilterSession getFilterSession() {
        return filterSession;
    }

    public void export() {
        job.b();
    }

    public void cancel() {
        job.e();
    }

    public void release() {
        job.d();
    }
}
