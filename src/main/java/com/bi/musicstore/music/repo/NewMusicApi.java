/*
 * Declares music store HTTP endpoints. The two annotated GETs pass the music id, plus an action
 * and a sign for collecting, as query parameters and return Observables. The nav, tab, collect
 * list and search methods carry no HTTP annotation.
 */
package com.bi.musicstore.music.repo;

import com.bi.basesdk.http.HttpResult;
import com.bi.musicstore.music.CollectResult;
import com.bi.musicstore.music.MusicInfoDataResult;
import com.bi.musicstore.music.MusicListData;
import com.bi.musicstore.music.MusicStoreNavInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewMusicApi {

    @GET("/biugo-music/music/getMusicViewById")
    Observable<MusicInfoDataResult> requestMusicInfoData(@Query("musicId") long musicId);

    /**
     * The favorite call wraps its CollectResult in HttpResult, unlike the info call, which returns
     * its result type directly.
     */
    @GET("/biugo-music/collect/collectAction")
    Observable<HttpResult<CollectResult>> requestFavMusicData(@Query("musicId") long musicId, @Query("action") int action,
            @Query("sign") String verifySign);

    Observable<List<MusicStoreNavInfo>> requestNavData();

    Observable<MusicListData> requestTabMusicListData(int menuType, long lastCursor, int pageSize, String verifyStr);

    Observable<MusicListData> requestCollectMusicListData(long lastCursor, String version, int pageSize);

    Observable<MusicListData> requestSearchMusicListData(String keyword, long lastCursor, int pageSize);

}
