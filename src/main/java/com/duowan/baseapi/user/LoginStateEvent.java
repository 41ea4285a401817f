package com.duowan.baseapi.user;

/**
 * Posted on the bus when the login state changes.
 */
public class LoginStateEvent {
    public final LoginStateType loginState;

    public LoginStateEvent(LoginStateType loginState) {
        this.loginState = loginState;
    }
}
