package com.duowan.minivideo.main.camera.edit.data;

import com.duowan.minivideo.main.camera.edit.model.EffectDataResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The effect lists of the edit screen's brush panels; each panel's list has its own url. */
public interface EffectApi {
    @GET
    Observable<EffectDataResult> getEffectList(@Url String url, @Query("abtest") int abTestValue);
}
