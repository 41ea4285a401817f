// Stand-in for the thunder live (RTC) SDK: an audio file player. No audio device here: it checks the file, keeps
// its play state, volume and publish flag, and tells its callback of errors.
package com.thunder.livesdk;

import java.io.File;

public class ThunderAudioFilePlayer {
    public interface IThunderAudioFilePlayerCallback {
        void onAudioFilePlayError(int errorCode);

        void onAudioFilePlayEnd();

        void onAudioFileVolume(long volume, long position, long duration);
    }

    private String path;
    private boolean playing;
    private boolean publish;
    private int volume = 100;
    private IThunderAudioFilePlayerCallback callback;

    public boolean open(String path) {
        boolean ok = path != null && new File(path).isFile();
        this.path = ok ? path : null;
        if (!ok && callback != null) {
            callback.onAudioFilePlayError(-1);
        }
        return ok;
    }

    public void play() {
        playing = path != null;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        play();
    }

    public void stop() {
        playing = false;
    }

    public void close() {
        playing = false;
        path = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void enablePublish(boolean enable) {
        publish = enable;
    }

    public boolean isPublishing() {
        return publish;
    }

    public void setPlayVolume(int volume) {
        this.volume = volume;
    }

    public int getPlayVolume() {
        return volume;
    }

    public void setPlayerNotify(IThunderAudioFilePlayerCallback callback) {
        this.callback = callback;
    }
}
