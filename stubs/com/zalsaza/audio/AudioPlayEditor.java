// Stand-in for the com.zalsaza media SDK (not served): plays audio files (an effect's sound) during
// recording. There is no audio device: it keeps the queued files and the play state.
package com.zalsaza.audio;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioPlayEditor {
    private final Map<Integer, String> files = new LinkedHashMap<>();
    private int nextId = 1;
    private float speed = 1f;
    private boolean playing;

    public void init(Context context) {
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    /** Queues a file; returns its id. */
    public synchronized int addAudioFile(String path, long startMs, long endMs, boolean loop, long delayMs) {
        int id = nextId++;
        files.put(id, path);
        return id;
    }

    public synchronized void removeAudio(int id) {
        files.remove(id);
    }

    public void startPlay() {
        playing = true;
    }

    public void stopPlay() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void release() {
        playing = false;
        files.clear();
    }
}
