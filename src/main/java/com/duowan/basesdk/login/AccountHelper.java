package com.duowan.basesdk.login;

import com.duowan.basesdk.pref.PreferenceStore;

/**
 * The logged-in account, kept in the preference store: uid 0 means nobody is logged in; a guest
 * account is marked as such.
 */
public final class AccountHelper {
    static final String KEY_UID = "account_uid";
    static final String KEY_GUEST = "account_is_guest";
    static final String KEY_SIGN = "account_sign";
    static final String KEY_TOKEN = "account_token";

    private AccountHelper() {
    }

    public static long getUid() {
        return PreferenceStore.getInstance().getLong(KEY_UID, 0L);
    }

    public static boolean isLoggedIn() {
        return getUid() > 0 && !isGuestLoggedIn();
    }

    public static boolean isGuestLoggedIn() {
        return getUid() > 0 && PreferenceStore.getInstance().getBoolean(KEY_GUEST, false);
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isLogined() {
        return isLoggedIn();
    }

    public static boolean isCurrentUser(long uid) {
        return uid > 0 && uid == getUid();
    }

    /** The server's sign of the logged-in account ("" when none). */
    public static String getSign() {
        return PreferenceStore.getInstance().getString(KEY_SIGN, "");
    }

    /** The login token of the account ("" when none). */
    public static String getToken() {
        return PreferenceStore.getInstance().getString(KEY_TOKEN, "");
    }

    /** The token the web servers take; the same login token. */
    public static String getWebToken() {
        return getToken();
    }
}
