/*
 * Shows the local tab's tracks. loadMusic puts the view in its loading state and asks a
 * LocalMusicLoader, built from the view's application context, the loader manager and the display
 * filter. When the loader returns its result, the presenter hands the list to the view and shows
 * the content. onRestart and onDestroy only forward the screen's lifecycle to the loader.
 */
package com.yy.bimodule.music.presenter;

import androidx.loader.app.LoaderManager;

import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.filter.IDisplayFilter;
import com.yy.bimodule.music.loader.LocalMusicLoader;
import com.yy.bimodule.music.view.MusicListView;

import java.util.List;

/**
 * The local tab: the phone's music through LocalMusicLoader.
 */
public class MusicListPresenter {
    private final MusicListView view;
    private final LocalMusicLoader loader;

    public MusicListPresenter(MusicListView view, LoaderManager loaderManager, IDisplayFilter displayFilter) {
        this.view = view;
        this.loader = new LocalMusicLoader(view.getApplicationContext(), loaderManager, displayFilter);
    }

    public void loadMusic() {
        view.showLoading();
        loader.loadMusic(new LocalMusicLoader.ResultListener<List<MusicEntry>>() {
            @Override
            public void onResult(List<MusicEntry> entries) {
                view.setMusicList(entries);
                view.showContent();
            }
        });
    }

    public void onRestart() {
        loader.onRestart();
    }

    public void onDestroy() {
        loader.onDestroy();
    }
}
