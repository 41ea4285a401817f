// Stand-in for the YY ent core's login-failure event (com.yymobile.core.ent.event.LoginFailEvent): its code and message.
package com.yymobile.core.ent.event;

public class LoginFailEvent {
    private final int errorCode;
    private final String errorMessage;

    public LoginFailEvent(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
