package com.duowan.basesdk.login;

import android.content.Context;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.user.LogoutEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.service.ServiceManager;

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

    /** The platform the account signed in with (None when nobody is logged in). */
    public static PlatformDef getPlatform() {
        ILoginService login = ServiceManager.getInstance().getService(ILoginService.class);
        return login == null ? PlatformDef.None : login.getLoginPlatform();
    }

    /** Signs out of the login service, forgets the account and tells the app. */
    public static void logout(Context context) {
        ILoginService login = ServiceManager.getInstance().getService(ILoginService.class);
        if (login != null) {
            login.logout(context);
        }
        PreferenceStore.getInstance().putLong(KEY_UID, 0L);
        PreferenceStore.getInstance().putBoolean(KEY_GUEST, false);
        EventBus.getDefault().post(new LogoutEvent());
    }
}
