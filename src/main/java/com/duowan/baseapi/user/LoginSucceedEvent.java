package com.duowan.baseapi.user;

/**
 * Posted when a login finishes.
 */
public class LoginSucceedEvent {
    public final long uid;

    public LoginSucceedEvent(long uid) {
        this.uid = uid;
    }
}
