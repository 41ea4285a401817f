/*
 * Declares, as a Retrofit interface, the user-account endpoints: profile lookups and updates,
 * settings, fan and follow lists, login info and login log reports. Every call carries appId, sign
 * and data. The GET calls send them as query parameters, while the multipart POST calls send each
 * as a MultipartBody.Part that the caller must build.
 */
package com.duowan.minivideo.data.http;

import com.duowan.minivideo.data.bean.LoginInfo;
import com.duowan.minivideo.data.bean.UpdateUserInfoResp;
import com.duowan.minivideo.data.bean.UserInfosResp;
import com.duowan.minivideo.data.bean.UserSettings;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserInfoApi {

    @GET("1.0/getUserInfos")
    Observable<ResultRoot<UserInfosResp>> getUserInfos(@Query("appId") String appId,
                                                       @Query("sign") String sign,
                                                       @Query("data") String data);

    /**
     * Multipart, with an image part sent beside appId, sign and data in one request.
     */
    @Multipart
    @POST("1.0/updateUserInfo")
    Observable<ResultRoot<UpdateUserInfoResp>> updateUserInfo(@Part MultipartBody.Part appId,
                                                              @Part MultipartBody.Part sign,
                                                              @Part MultipartBody.Part data, @Part MultipartBody.Part image);

    @GET("1.0/getUserSetting")
    Observable<ResultRoot<UserSettings.Resp>> getUserSettings(@Query("appId") String appId,
                                                              @Query("sign") String sign,
                                                              @Query("data") String data);

    /**
     * Writes settings through a GET to setUserSetting, with the new values inside data. It replies
     * in the same UserSettings.Resp shape as getUserSettings.
     */
    @GET("1.0/setUserSetting")
    Observable<ResultRoot<UserSettings.Resp>> updateUserSettings(@Query("appId") String appId,
                                                                 @Query("sign") String sign,
                                                                 @Query("data") String data);

    /**
     * The fan and follow lists both reply as UserInfosResp, the same type getUserInfos returns.
     */
    @GET("1.0/getUserFansList")
    Observable<ResultRoot<UserInfosResp>> getUserFansList(@Query("appId") String appId,
                                                          @Query("sign") String sign,
                                                          @Query("data") String data);

    @GET("1.0/getUserFollowList")
    Observable<ResultRoot<UserInfosResp>> getUserFollowList(@Query("appId") String appId,
                                                            @Query("sign") String sign,
                                                            @Query("data") String data);

    /**
     * Login info and the login log report both use multipart POST without an image part.
     */
    @Multipart
    @POST("1.0/getLoginInfo")
    Observable<ResultRoot<LoginInfo.LoginInfoResp>> getLoginInfo(@Part MultipartBody.Part appId,
                                                                 @Part MultipartBody.Part sign, @Part MultipartBody.Part data);

    @Multipart
    @POST("1.0/reportLoginLog")
    Observable<ResultRoot<LoginInfo.UpdateResult>> reportLoginLog(@Part MultipartBody.Part appId,
                                                                  @Part MultipartBody.Part sign, @Part MultipartBody.Part data);

}
