// Stand-in for the media SDK's processor (com.zalsaza.api.process.MediaProcessor), which cuts and transcodes
// media. The engine is not rebuilt: a job copies its source to the output on a worker thread and then
// reports its end (or an error when the source can't be read). An export job (built with its paths and
// filter) keeps its encoder settings and filter config; it renders nothing.
package com.zalsaza.api.process;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaProcessor {
    private IMediaListener listener;
    private volatile boolean cancelled;
    private Thread worker;

    private String sourcePath;
    private String outputPath;
    private int encodeParam;
    private float bitrate;
    private com.zalsaza.api.videorecord.IMediaInfoRequireListener mediaInfoRequireListener;
    private final com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper filterSession =
            new com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper();

    public MediaProcessor() {
    }

    /** An export of sourcePath through filter into outputPath. */
    public MediaProcessor(android.content.Context context, String sourcePath, String outputPath,
                          com.zalsaza.mediaprocess.MediaFilter filter, boolean hardEncode, boolean softDecode,
                          String faceModelPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public void setEncodeParam(int encodeParam) {
        this.encodeParam = encodeParam;
    }

    /** The video bitrate in kbit/s. */
    public void setBitrate(float bitrate) {
        this.bitrate = bitrate;
    }

    public void setMediaInfoRequireListener(com.zalsaza.api.videorecord.IMediaInfoRequireListener listener) {
        this.mediaInfoRequireListener = listener;
    }

    public void setFilterConfig(String config) {
        filterSession.setFilterConfig(config);
    }

    public com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper getFilterSession() {
        return filterSession;
    }

    /** Runs the export job. */
    public void start() {
        startProcess(sourcePath, 0f, -1, outputPath);
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    /** Cuts duration from startSeconds of the source into outputPath. */
    public void startProcess(String sourcePath, float startSeconds, int duration, String outputPath) {
        cancelled = false;
        worker = new Thread(() -> {
            IMediaListener l = listener;
            try {
                File out = new File(outputPath);
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                Files.copy(new File(sourcePath).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (cancelled || l == null) {
                    return;
                }
                l.onProgress(1.0f);
                l.onEnd();
            } catch (IOException e) {
                if (!cancelled && l != null) {
                    l.onError(-1, e.toString());
                }
            }
        }, "media-processor");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
    }
}
