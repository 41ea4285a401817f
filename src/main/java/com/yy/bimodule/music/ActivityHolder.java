package com.yy.bimodule.music;

import com.yy.bimodule.music.bean.MusicEntry;

/**
 * The chooser screen as its list pages see it: the preview player and the chosen track (null
 * to unapply).
 */
public interface ActivityHolder {
    void playMusic(String url);

    boolean isPlaying();

    String getPlayingUrl();

    MusicEntry getSelectedEntry();

    void onEntrySelected(MusicEntry entry);
}
