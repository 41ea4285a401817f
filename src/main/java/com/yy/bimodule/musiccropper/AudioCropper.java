package com.yy.bimodule.musiccropper;

import com.zalsaza.api.listener.MediaListener;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaTranscoder;

/**
 * Cuts a time range of an audio file into the output path with the media SDK's transcoder and
 * reports its end or error to the MediaListener (on the transcoder's thread).
 */
public class AudioCropper {
    private MediaTranscoder transcoder;
    private MediaListener mediaListener;

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * startSec and lengthSec are seconds; a crop already running is dropped first.
     */
    public void crop(String inputPath, float startSec, float lengthSec, String outputPath) {
        release();
        transcoder = new MediaTranscoder(false);
        transcoder.setPath(inputPath, outputPath);
        transcoder.setMediaTime(startSec, lengthSec);
        transcoder.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                if (mediaListener != null) {
                    mediaListener.onProgress(progress);
                }
            }

            @Override
            public void onError(int code, String reason) {
                if (mediaListener != null) {
                    mediaListener.onError(code, reason);
                }
            }

            @Override
            public void onEnd() {
                if (mediaListener != null) {
                    mediaListener.onComplete();
                }
            }

            @Override
            public void onExtraInfo(int what, String info) {
                if (mediaListener != null) {
                    mediaListener.onInfo(what, info);
                }
            }
        });
        transcoder.transcode();
    }

    public void cancel() {
        if (transcoder != null) {
            transcoder.cancel();
        }
    }

    public void release() {
        if (transcoder != null) {
            transcoder.release();
            transcoder = null;
        }
    }
}
