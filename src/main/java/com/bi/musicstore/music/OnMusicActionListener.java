package com.bi.musicstore.music;

/** Told when the user confirms a (clipped) music choice, or closes the clip panel. */
public interface OnMusicActionListener {
    void onMusicActionDone(MusicStoreInfoData music, int musicStartTime, int musicDuration, int tabId);

    void onMusicActionClose(MusicStoreInfoData music, int position);
}
