/*
 * Declares the music store's data access: beat configs read from a disk file or from a
 * per-music-id cache, and the navigation, tab list and search list requests. Everything is
 * delivered as RxJava Observables except the synchronous cache lookup.
 */
package com.bi.musicstore.music.repo;

import com.bi.musicstore.music.MusicListData;
import com.bi.musicstore.music.MusicStoreNavInfo;

import io.reactivex.Observable;

import java.util.List;

public interface MusicDataRepository {

    Observable<MusicBeatConfig> getMusicBeatConfigFromDisk(long musicId, String beatFilePath);

    Observable<MusicBeatConfig> getMusicBeatConfig(long musicId, String beatFilePath);

    MusicBeatConfig getMusicBeatConfigFromCache(long musicId);

    Observable<List<MusicStoreNavInfo>> requestNavData();

    Observable<MusicListData> requestTabMusicListData(int type, long nextId);

    Observable<MusicListData> requestSearchMusicListData(String sKeyword, long nextId);

}
