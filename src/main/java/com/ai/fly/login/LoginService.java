/*
 * Contract for the app's login state and account calls: cached user identity and token, auto and
 * interactive login, logout, and fetching or setting up user info. The synchronous getters return
 * current state, while the network operations return RxJava Observables.
 */
package com.ai.fly.login;

import android.app.Activity;

import com.ai.fly.base.login.LoginState;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.ai.fly.base.wup.VF.UserProfile;
import com.dralavo.arch.repository.FetchResult;

import io.reactivex.Observable;

public interface LoginService {
    long getUid();

    String getToken();

    UserProfile getUserProfile();

    UserId getUserId();

    void initUserInfoFromCache();

    boolean isLogin();

    void setLangBase(MultiLangBase langBase);

    void tryAutoLogin();

    /**
     * 前往登陆页面
     */
    void gotoLogin(Activity context, String from);

    /**
     * 登陆接口
     */
    Observable<LoginState> login(int platform, String pid, String token, String from);

    /**
     * Wraps the reply in FetchResult, unlike the bare Single returned by LoginRetrofitApi.getUserInfo.
     */
    Observable<FetchResult<UserInfoRsp>> getUserInfo(long us);

    Observable<LogoutRsp> logout();

    /**
     * Reports its outcome as a Boolean stream rather than a response type.
     */
    Observable<Boolean> setInitUserInfo(String nickName, String aliasName, int sex, LoginRsp loginRsp);

    void setUserRank(int userRank);
}
