// Stand-in for the com.zalsaza media SDK (not served): the clip transcoder (obfuscated name l) on the
// transcoder stand-in: setPath, setMediaTime(start, length in seconds), ey(width, height) the output
// size, transcode() runs it.
package com.zalsaza.api.a;

import android.content.Context;

import com.zalsaza.api.process.VideoTranscoder;

public class l extends VideoTranscoder {
    public l(Context context) {
        super(context);
    }

    public void setPath(String src, String dest) {
        setVideoPath(src, dest);
    }

    public void setYyVersion(String version) {
        setDeviceInfo(version);
    }

    public void setForceRotateAngle(float angle) {
        setRotate(angle);
    }

    public void setMediaTime(float startSeconds, float lengthSeconds) {
        setClipRange(startSeconds, lengthSeconds);
    }

    public void ey(int width, int height) {
        setDestSize(width, height);
    }

    public void setMediaListener(e listener) {
        setListener(ListenerAdapter.of(listener));
    }

    public void transcode() {
        start();
    }
}
