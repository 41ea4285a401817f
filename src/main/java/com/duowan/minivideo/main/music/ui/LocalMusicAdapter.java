package com.duowan.minivideo.main.music.ui;

import android.content.Context;

/** The rows of the phone's music files; the keyword tells where the store was opened from. */
public class LocalMusicAdapter extends MusicStoreAdapter {
    private String keyword;

    public LocalMusicAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
