// Stand-in for the YY social platform SDK (third-party sign-in): why a sign-in failed.
package com.yy.socialplatform.data;

public class AuthError {
    /** The platform's app or services are not on this device. */
    public static final int CLIENT_UNAVAILABLE = 5;

    public final int errorCode;
    public final String message;

    public AuthError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AuthError(" + errorCode + ", " + message + ")";
    }
}
