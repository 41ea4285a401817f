package com.bi.musicstore.music;

/** Told when the clip panel starts playing its music. */
public interface OnMusicClipListener {
    void onMusicStart();
}
