package com.duowan.minivideo.main.music.ui;

/** A page of the music store's pager (a music tab or the favourites). */
public interface MusicStorePageHost {
}
