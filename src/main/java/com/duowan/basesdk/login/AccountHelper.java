package com.duowan.basesdk.login;

import com.duowan.basesdk.pref.PreferenceStore;

/**
 * The logged-in account, kept in the preference store: uid 0 means nobody is logged in; a guest
 * account is marked as such.
 */
public final class AccountHelper {
    static final String KEY_UID = "account_uid";
    static final String KEY_GUEST = "account_is_guest";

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
}
