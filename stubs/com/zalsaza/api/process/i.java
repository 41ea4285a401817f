// Stand-in for the ymr video SDK (com.zalsaza, not served): the transcode job (obfuscated name i). No
// encoder: the source (or the asked range of it) is written to the output unchanged by the exporter
// stand-in, with progress and the end (or error) told to the listener. c() cancels the job.
package com.zalsaza.api.process;

public class i {
    private String src;
    private String dst;
    private IMediaListener listener;
    private m job;

    /** Source and output file. */
    public void a(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    /** The app version the SDK reports. */
    public void a(String appVersion) {
    }

    /** Output scale. */
    public void a(float scale) {
    }

    /** The time range to keep, in seconds. */
    public void a(float start, float duration) {
    }

    public void a(IMediaListener listener) {
        this.listener = listener;
    }

    /** Starts the job. */
    public synchronized void a() {
        job = new m(null, src, dst, null, false, false, null);
        job.a(listener);
        job.b();
    }

    /** Cancels the transcode job. */
    public synchronized void c() {
        if (job != null) job.e();
    }
}
