package com.yy.bimodule.music.view;

import android.content.Context;

import com.yy.bimodule.music.bean.MusicEntry;

import java.util.List;

/**
 * The local music page as its presenter sees it.
 */
public interface MusicListView {
    Context getApplicationContext();

    void showLoading();

    void showContent();

    void setMusicList(List<MusicEntry> musicList);
}
