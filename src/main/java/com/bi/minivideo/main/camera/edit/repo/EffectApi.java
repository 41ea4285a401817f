/*
 * Declares the Retrofit endpoints for effect catalogs, each returning an RxJava Observable that
 * sends the HTTP GET when subscribed. Relative paths resolve against the repository's host, while
 * the methods taking an @Url argument get a full address that replaces that host. Every call sends
 * the device's texture formats in the textureSupport header.
 */
package com.bi.minivideo.main.camera.edit.repo;

import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectData;
import com.bi.minivideo.main.camera.record.game.data.GameData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EffectApi {
    /**
     * The url argument replaces the base URL entirely, so the caller picks both host and path.
     */
    @GET
    Observable<EffectData> getStickerData(@Url String url, @Query("channel") String channel, @Query("version") String version, @Query("os") int os, @Query("model") String model, @Header("textureSupport") String textureSupport);

    @GET("filter/common")
    Observable<EffectDataResult> getFilterData(@Query("channel") String channel, @Query("version") String version, @Query("os") int os, @Query("model") String model, @Header("textureSupport") String textureSupport);

    @GET("dance/common")
    Observable<EffectDataResult> getTagData(@Query("channel") String channel, @Query("version") String version, @Query("os") int os, @Header("textureSupport") String textureSupport);

    @GET("expression/common")
    Observable<GameData> getGameListData(@Query("version") String version, @Query("os") int os, @Query("model") String model, @Header("textureSupport") String textureSupport);

    @GET
    Observable<EffectDataResult> getMagicData(@Url String url, @Query("channel") String channel, @Query("version") String version, @Query("os") int os, @Query("model") String model, @Header("textureSupport") String textureSupport);
}
