/*
 * Outcome of one login attempt: success flag, result code, token, whether the login was automatic,
 * and the LoginRsp. Every field except success is final, so only success can change after
 * construction.
 */
package com.ai.fly.base.login;

import com.ai.fly.base.wup.VF.LoginRsp;

public class LoginState {
    public boolean success;
    public final int resultCode;
    public final String token;
    public final boolean autoLogin;
    public final LoginRsp loginRsp;


    public LoginState(boolean success, int resultCode, String token, boolean autoLogin,LoginRsp loginRsp) {
        this.success = success;
        this.resultCode = resultCode;
        this.token = token;
        this.autoLogin = autoLogin;
        this.loginRsp = loginRsp;
    }
}
