/*
 * The HTTP form of EchoApi: echo is sent as a POST to the root of the base URL, with req as the
 * body.
 */
package com.dralavo.net.wup.converter;

import com.dralavo.common.ZCOMM.UserId;

import retrofit2.Call;
import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface EchoApi_Internal {
    @FuncName("echo")
    @POST("/")
    Call<ResponseWrapper<UserId>> echo(@Body UserId req);
}
