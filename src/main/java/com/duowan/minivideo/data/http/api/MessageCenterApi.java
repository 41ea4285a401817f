/*
 * Retrofit interface for the message center, with three GET endpoints under /msgcenter. Each
 * endpoint takes every argument as a query parameter and requires appid, uid and sign. The calls
 * return RxJava Observables, so nothing is sent until a subscriber arrives.
 */
package com.duowan.minivideo.data.http.api;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageCenterApi
{
  
  /**
   * Both marker arguments may be null, and Retrofit leaves null query values out of the URL. Each
   * element of markMessageIds becomes its own repeated markMessageIds parameter.
   */
  @GET(value = "/msgcenter/markMessagesRead")
  @NotNull()
  public abstract io.reactivex.Observable<com.duowan.minivideo.data.bean.ResponseResult<java.lang.String>> markMessageRead(@Query(value = "appid")
  @NotNull()
  java.lang.String appid, @Query(value = "uid")
  long uid, @Query(value = "businessType")
  int businessType, @Query(value = "markMessageIds")
  @Nullable()
  java.lang.String[] markMessageIds, @Query(value = "recentMessageId")
  @Nullable()
  java.lang.String recentMessageId, @Query(value = "sign")
  @NotNull()
  java.lang.String sign);
  
  /**
   * Paging uses offset and count, plus lastMsgTime. Here recentMessageId is a long, while
   * markMessageRead sends it as a String.
   */
  @GET(value = "/msgcenter/getMessages")
  @NotNull()
  public abstract io.reactivex.Observable<com.duowan.minivideo.data.bean.message.MessageCenterResult> getMessage(@Query(value = "appid")
  @NotNull()
  java.lang.String appid, @Query(value = "uid")
  long uid, @Query(value = "businessType")
  int businessType, @Query(value = "offset")
  int offset, @Query(value = "count")
  int count, @Query(value = "lastMsgTime")
  long lastMsgTime, @Query(value = "markRead")
  boolean markRead, @Query(value = "recentMessageId")
  long recentMessageId, @Query(value = "sign")
  @NotNull()
  java.lang.String sign);
  
  /**
   * Retrofit expands the array into repeated parameters. For example, {1, 2} becomes
   * businessTypes=1&businessTypes=2.
   */
  @GET(value = "/msgcenter/getUnreadCount")
  @NotNull()
  public abstract io.reactivex.Observable<com.duowan.minivideo.data.bean.message.UnReadMsgResult> getUnreadMessageCount(@Query(value = "appid")
  @NotNull()
  java.lang.String appid, @Query(value = "uid")
  long uid, @Query(value = "businessTypes")
  @NotNull()
  int[] businessTypes, @Query(value = "sign")
  @NotNull()
  java.lang.String sign);
}
