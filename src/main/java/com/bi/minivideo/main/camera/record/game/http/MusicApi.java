/*
 * Retrofit endpoints for music data: one fetches entries by a musicIds string and user id, the
 * other pages the edit-page list; a null tabId leaves that query parameter out.
 */
package com.bi.minivideo.main.camera.record.game.http;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApi {
    @GET("/musicLib/listByMusicIds")
    Observable<MusicDataResult> getMusicData(@Query("musicIds") String ids, @Query("uid") long uid);

    /**
     * 取编辑页配乐列表数据
     */
    @GET("/musicLib/listTabMusic")
    Observable<EditMusicDataResult> getEditMusicData(@Query("page") int page, @Query("pageSize") int size, @Query("tabId") Integer tabId);
}
