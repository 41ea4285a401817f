// Stand-in for the ymr video SDK (com.zalsaza, not served): the edit preview's media editor, the
// media filter (video volume, speed, background music) under the name the soda edit screen uses.
// It only holds the settings; the SDK mixes them while it renders.
package com.zalsaza.edit;

import android.content.Context;

import com.zalsaza.mediaprocess.MediaFilter;

public class MediaEditor extends MediaFilter {
    public MediaEditor(Context context) {
        super(context);
    }

    /** Background music from startTime (ms), with the video's and the music's volumes. */
    public void setMusicInfo(String musicPath, float videoVolume, float musicVolume, int startTime) {
        setBackgroundMusic(musicPath, videoVolume, musicVolume, startTime);
    }
}
