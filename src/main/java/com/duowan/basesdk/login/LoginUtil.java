package com.duowan.basesdk.login;

/**
 * The login state as the server calls see it: the account's uid and its web token.
 */
public final class LoginUtil {
    private LoginUtil() {
    }

    public static long getUid() {
        return AccountHelper.getUid();
    }

    public static boolean isLoggedIn() {
        return AccountHelper.isLoggedIn();
    }

    /** The token the web servers take for the logged-in account ("" when none). */
    public static String getWebToken() {
        return AccountHelper.getToken();
    }
}
