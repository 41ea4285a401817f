/*
 * Declares the three commui WUP calls as Retrofit POSTs. Each takes its request object as the body
 * and returns the response as an Observable. The service name, the function name and
 * UserIdInterceptor, which fills the tId field, are repeated on every method, giving each call the
 * same routing as MusicWupService.
 */
package com.bi.musicstore.music.repo;

import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptorClass;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface MusicWupService_Internal {

    /**
     * All three methods post to "/", so the calls differ only in their FuncName annotation and
     * body type.
     */
    @ServiceName("commui")
    @FuncName("getMusicList")
    @RequestInterceptorClass(MusicDataRepositoryImpl.UserIdInterceptor.class)
    @POST("/")
    Observable<MusicListRsp> getMusicList(@Body MusicListReq musicListReq);

    @ServiceName("commui")
    @FuncName("getMusicMenu")
    @RequestInterceptorClass(MusicDataRepositoryImpl.UserIdInterceptor.class)
    @POST("/")
    Observable<MusicMenuRsp> getMusicMenu(@Body MusicMenuReq musicMenuReq);

    @ServiceName("commui")
    @FuncName("searchMusic")
    @RequestInterceptorClass(MusicDataRepositoryImpl.UserIdInterceptor.class)
    @POST("/")
    Observable<SearchMusicRsp> searchMusic(@Body SearchMusicReq searchMusicReq);

}
