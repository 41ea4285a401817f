package com.duowan.baseapi.user;

/**
 * Posted when a login fails, with the server's message and code.
 */
public class LoginFailedEvent {
    public final String message;
    public final int code;

    public LoginFailedEvent(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
