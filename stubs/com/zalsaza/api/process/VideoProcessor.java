// Stand-in for the ymr video SDK (com.zalsaza, not served): renders a video through a filter session
// into a new file. The stand-in has no renderer or encoder: it keeps the settings and the session's
// filters, writes the source unchanged to the output on a worker thread, and reports the end (or the
// error) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaFilter;

import java.io.IOException;

public class VideoProcessor extends MediaJob {
    private final String input;
    private final String output;
    private final PlayerFilterSessionWrapper filterSession = new PlayerFilterSessionWrapper();
    private int quality;
    private float bitrate;

    public VideoProcessor(Context context, String input, String output, MediaFilter filter) {
        this.input = input;
        this.output = output;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** The video bitrate in Mbit/s. */
    public void setBitrate(float bitrate) {
        this.bitrate = bitrate;
    }

    public PlayerFilterSessionWrapper getFilterSession() {
        return filterSession;
    }

    public void setMediaListener(IMediaListener listener) {
        setListener(listener);
    }

    public void process() {
        runAsync("video-processor");
    }

    @Override
    protected void work() throws IOException {
        copy(input, output);
    }
}
