/*
 * Retrofit interface with one parameterless GET of /hotTopics, which yields a HotTopicResult
 * Observable.
 */
package com.duowan.minivideo.data.http.api;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;

public interface TopicApi
{
  
  @GET(value = "/hotTopics")
  @NotNull()
  public abstract io.reactivex.Observable<com.duowan.minivideo.main.camera.edit.model.HotTopicResult> getHotTopicList();
}
