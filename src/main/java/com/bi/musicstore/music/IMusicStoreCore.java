/*
 * Declares the core music store contract: playback, per-item state updates, lookups of local,
 * uploaded, downloaded and cached music, store requests, and downloads. Playback methods play,
 * seek, stop and set volume, and report durations as ints. State and lookup methods take or return
 * MusicStoreInfoData, either one item or a list, keyed by cursor id, path or music id. Navigation
 * and home data come back directly as lists, while music and search requests return nothing. Flags
 * for real clipping, store music use and auto play after download are kept through paired getters
 * and setters.
 */
package com.bi.musicstore.music;

import androidx.annotation.Keep;

import io.reactivex.Single;

import java.util.List;

@Keep
public interface IMusicStoreCore {
    void resetCachedMusicState();

    void playMusic(boolean isFromRecord);

    void playMusic(String musicPath, boolean isFromRecord);

    void setVolume(float leftVolume, float rightVolume);

    int getCurDuration();

    int getDuration(String path);

    void seekMusic(int time);

    void stopMusic();

    void releasePlayState();

    void updateMusicInfoState(List<MusicStoreInfoData> mMusicList);

    void updateMusicInfoState(MusicStoreInfoData musicInfo);

    List<MusicStoreInfoData> getLocalMusicList(long cursorId, long size);

    List<MusicStoreInfoData> getLocalMusicList(long cursorId, long size, boolean isParseMusic);

    MusicStoreInfoData getLocalMusicInfo(long cursorId);

    MusicStoreInfoData getUploadedMusicInfo(long cursorId);

    MusicStoreInfoData getDownloadedMusicInfo(long cursorId);

    MusicStoreInfoData getCacheMusicInfo(String musicId);

    void updateCacheMusicInfoPlayState(MusicStoreInfoData mMusicList);

    void updateCacheMusicInfoState(MusicStoreInfoData localMusicInfo);

    void updateLocalMusicInfoPlayState(MusicStoreInfoData mMusicInfoData);

    void stopMuicByPath(String musicPath);

    void addCachedMusic(MusicStoreInfoData mCachedMiscData);

    void saveCachedMusic();

    void addUserTalkSongMusicToList(List<MusicStoreInfoData> mMusicInfoDataList);

    void getCachedMusic();

    /**
     * Returns the navigation list directly as a List, not wrapped in an Observable as
     * IMusicStoreService.requestMusicNav does.
     */
    List<MusicStoreNavInfo> requestNavDataNew();

    List<MusicStoreNavInfo> getCacheNavReqData();

    List<MusicStoreInfoData> getCacheHomeMusicReqData();

    boolean hasCacheReqData();

    /**
     * uid is a boxed Long, so the type admits null here.
     */
    void requestMusicInfoDataNew(int type, Long uid, String deleteSelfView);

    void requestSearchMusicInfoDataNew(String key);

    void requestMoreSearchMusic();

    void savaCacheMusicAndNavReqData();

    boolean isNeedRealClip();

    void setNeedRealClip(boolean needRealClip);

    boolean isUseStoreMusic();

    void setUseStoreMusicState(boolean isUseStoreMusicState);

    String getMusicStoreSearchKey();

    void setMusicStoreSearchKey(String musicStoreSearchKey);

    boolean musicIsCacheCompleted(MusicStoreInfoData musicInfo);

    /**
     * checkBeatConfig returns nothing; startDownloadBeatConfig hands back its Boolean result as a
     * Single instead.
     */
    void checkBeatConfig(final MusicStoreInfoData musicInfo);

    Single<Boolean> startDownloadBeatConfig(final MusicStoreInfoData musicInfo);

    void startDownloadMusic(MusicStoreInfoData musicInfo, boolean forceDownload);

    void startDownloadMusic(MusicStoreInfoData musicInfo);


    void setEnableAutoPlayAfterDownloaded(boolean isAutoPlay);

    void restorePlayMusic(boolean isFromRecord);

    /** The downloaded music kept in the cache. */
    List<MusicStoreInfoData> getCacheMusicList();

    /** Keeps the music the user uploaded last, so the store can hand it back. */
    void updateCacheUploadedMusic(MusicStoreInfoData uploadedMusicInfo);
}
