// Stand-in for the ymr video SDK (com.zalsaza, not served): the audio/speed settings of a media job
// (video volume, speed, background music, audio track). It only holds the settings.
package com.zalsaza.mediaprocess;

import android.content.Context;

public class r {
    private final Context context;
    private float videoVolume = 1f;
    private float speed = 1f;
    protected String musicPath;
    protected float musicStart;
    protected float musicVolume = 1f;
    protected int musicMode;
    private String audioPath;
    /** The video's own volume as the job was given it. */
    public float g = 1f;

    public r(Context context) {
        this.context = context;
    }

    /** Volume of the video's own sound. */
    public void b(float volume) {
        this.videoVolume = volume;
    }

    /** Playback speed. */
    public void a(float speed) {
        this.speed = speed;
    }

    /** Background music. */
    public void a(String musicPath) {
        a(musicPath, 0f, 1f, 0);
    }

    /** Background music from a start position, at a volume. */
    public void a(String musicPath, float start, float volume, int mode) {
        this.musicPath = musicPath;
        this.musicStart = start;
        this.musicVolume = volume;
        this.musicMode = mode;
    }

    /** Replaces the video's audio track. */
    public void b(String audioPath) {
        this.audioPath = audioPath;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public float getSpeed() {
        return speed;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public String getAudioPath() {
        return audioPath;
    }
}
