/*
 * Mirrors LoginRetrofitApi method by method in plain Retrofit form. Each function carries its own
 * ServiceName and FuncName and sends its request object as the body of a POST to the root path.
 * The return types match the other interface, so both describe the same four calls.
 */
package com.ai.fly.login;

import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserInfoReq;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.RetrofitInternalService;
import retrofit2.http.POST;

@RetrofitInternalService
public interface LoginRetrofitApi_Internal {
    /**
     * Every call posts to "/", so the service and function annotations are what tell the calls
     * apart.
     */
    @FuncName("login")
    @ServiceName("vfui")
    @POST("/")
    Observable<ResponseWrapper<LoginRsp>> login(@retrofit2.http.Body LoginReq request);

    @FuncName("logout")
    @ServiceName("vfui")
    @POST("/")
    Observable<LogoutRsp> logout(@retrofit2.http.Body LogoutReq request);

    @FuncName("setUserInfo")
    @ServiceName("vfui")
    @POST("/")
    Observable<ResponseWrapper<SetUserInfoRsp>> setUserInfo(@retrofit2.http.Body SetUserInfoReq request);

    @FuncName("getUserInfo")
    @ServiceName("vfui")
    @POST("/")
    Single<UserInfoRsp> getUserInfo(@retrofit2.http.Body UserInfoReq request);
}
