/*
 * Declares the callbacks a music-store client receives: navigation categories or their error, a
 * page of tracks for a category, search results, the local music list, and refreshes of play and
 * download state. The nested enums name the states a track moves through while playing, preparing
 * and downloading. The clip dialog reads DownLoadState.FINISH before it reloads a downloaded
 * track.
 */
package com.duowan.minivideo.main.music.core;

import com.duowan.basesdk.core.ICoreClient;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreNavInfo;

import java.util.List;

public interface IMusicStoreClient extends ICoreClient {

    public interface MusicStoreMarker {
    }

    public enum PlayState {
        NORMAL, PLAY, STOP
    }

    public enum PrepareState {
        NORMAL, Preparing, Prepared
    }

    public enum DownLoadState {
        NORMAL, DOWNLOADING, STOP, FINISH, ERROR,
    }

    public void onRequestMusicStoreNavInfo(List<MusicStoreNavInfo> musicStoreNavInfoList);

    public void onRequestMusicStoreNavInfoError(String msg);

    public void onRequestMusicStoreInfoData(List<MusicStoreInfoData> musicStoreInfoDataList, int code, int categoryId, int categoryPos, int count);

    public void onRequestMusicStoreInfoDataError();

    public void onRequestMusicStoreSearchInfo(List<MusicStoreInfoData> musicStoreInfoDataList, int categoryId, int page, int pos);

    public void onRequestMusicStoreSearchInfoError();

    public void refreshMuiscInfoState(boolean isPlaying);

    public void onRequestLocalMusicList(List<MusicStoreInfoData> musicStoreInfoDataList);

    public void refreshMusicDownloadState(MusicStoreInfoData musicStoreInfoData);
}
