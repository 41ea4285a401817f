// Stand-in for the ymr video SDK (com.zalsaza, not served): the media filter of a preview or export
// (video volume, speed, background music, audio track) under its full name; the settings are held
// by the short-named stand-in it extends.
package com.zalsaza.mediaprocess;

import android.content.Context;

public class MediaFilter extends r {
    public MediaFilter(Context context) {
        super(context);
    }

    /** Background music from startTime (ms) with the video's and the music's volumes. */
    public void setBackgroundMusic(String musicPath, float videoVolume, float musicVolume, int startTime) {
        b(videoVolume);
        a(musicPath, startTime, musicVolume, 0);
    }

    private String magicAudioPath;

    public void setVideoVolume(float volume) {
        b(volume);
    }

    public void setBackgroundMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setBgMusicVolume(float volume) {
        setBackgroundMusicVolume(volume);
    }

    public void setBgMusicPath(String path) {
        musicPath = path;
    }

    /** The mixed magic-audio track that the export takes in place of the background music. */
    public void setMagicAudioPath(String path) {
        magicAudioPath = path;
    }

    /** Background music from its start; a null path takes it away. */
    public void setBackgroundMusic(String musicPath, float videoVolume, float musicVolume) {
        setBackgroundMusic(musicPath, videoVolume, musicVolume, 0);
    }
}
