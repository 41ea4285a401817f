/*
 * Declares four remote functions of the "vfui" service, each named by its FuncName annotation and
 * returned as an RxJava stream. Login and setUserInfo replies come wrapped in ResponseWrapper,
 * while logout and getUserInfo return the bare response type.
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

import retrofit2.RetrofitService;

@RetrofitService
@ServiceName("vfui")
public interface LoginRetrofitApi {
    @FuncName("login")
    Observable<ResponseWrapper<LoginRsp>> login(LoginReq request);

    @FuncName("logout")
    Observable<LogoutRsp> logout(LogoutReq request);

    @FuncName("setUserInfo")
    Observable<ResponseWrapper<SetUserInfoRsp>> setUserInfo(SetUserInfoReq request);

    /**
     * Returns Single, unlike the other methods, which return Observable.
     */
    @FuncName("getUserInfo")
    Single<UserInfoRsp> getUserInfo(UserInfoReq request);
}
