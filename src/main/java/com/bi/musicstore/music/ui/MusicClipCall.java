/*
 * Clips a section of an audio file into a WAV file as an asynchronous call that reports progress
 * and then one finished result. enqueue installs a media listener and then starts processing. The
 * listener turns progress events into unfinished ClipResults, and turns the end event into a
 * finished ClipResult followed by completion. On error or end it releases the processor before
 * notifying the callback. The output path is written into the music info before processing starts,
 * so the finished result carries it.
 */
package com.bi.musicstore.music.ui;

import com.zalsaza.api.process.MediaProcessor;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.util.MusicPathUtils;
import com.dralavo.arch.observable.AsyncMultiCall;
import com.zalsaza.api.process.IMediaListener;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.IOException;

public class MusicClipCall implements AsyncMultiCall<MusicClipCall.ClipResult> {

    /**
     * One emission of the clip call: unfinished results carry only progress with a null musicInfo,
     * and the final result has finished set, the music info and progress 1.0.
     */
    public static class ClipResult {
        public final boolean finished;
        public final MusicStoreInfoData musicInfo;
        public final float progress;

        public ClipResult(boolean finished, MusicStoreInfoData info, float progress) {
            this.finished = finished;
            this.musicInfo = info;
            this.progress = progress;
        }
    }

    /**
     * Owned by this call; released by the listener on end or error.
     */
    MediaProcessor clipper = new MediaProcessor();
    private AsyncMultiCall.Callback<ClipResult> callback;
    private MusicStoreInfoData musicInfo;
    private String sourcePath;
    private int startTime;
    private int duration;

    public MusicClipCall(MusicStoreInfoData info, String srcPath, int starTime, int duration) {
        this.musicInfo = info;
        this.sourcePath = srcPath;
        this.startTime = starTime;
        this.duration = duration;
    }

    @Override
    public void enqueue(AsyncMultiCall.Callback<ClipResult> callback) {
        this.callback = callback;
        // The listener must be set before startProcess so no early progress or end event is
        // missed.
        clipper.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                ClipResult r = new ClipResult(false, null, progress);
                MusicClipCall.this.callback.onNext(r);
            }

            @Override
            public void onError(int error, String msg) {
                clipper.release();
                MusicClipCall.this.callback.onError(new Exception(msg));
            }

            @Override
            public void onEnd() {
                clipper.release();
                ClipResult r = new ClipResult(true, musicInfo, 1.0f);
                MusicClipCall.this.callback.onNext(r);
                MusicClipCall.this.callback.onComplete();
            }

            @Override
            public void onExtraInfo(int what, String info) {

            }
        });
        // Every call writes to the same file name, so a later clip replaces an earlier one.
        String clipPath = getClipPath();
        // Set before processing starts, so the finished result's musicInfo already points at the
        // clip file.
        musicInfo.musiClipPath = clipPath;
        // The start time is converted from milliseconds to seconds, e.g. 1500 becomes 1.5f;
        // duration is passed unchanged.
        clipper.startProcess(sourcePath, (float) startTime / 1000.0f, duration, clipPath);
    }

    /**
     * Prefers the musicstore download path; if resolving it throws IOException, falls back to the
     * same file name under the app root directory.
     */
    private String getClipPath() {
        try {
            return MusicPathUtils.getDownloadFilePath("musicstore", "template_clip.wav");
        } catch (IOException ex) {
            ex.printStackTrace();
            return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
    }

    @Override
    public void cancel() {
        clipper.cancel();
    }
}
