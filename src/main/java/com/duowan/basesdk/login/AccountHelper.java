package com.duowan.basesdk.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.login.ILoginService;
import com.bi.baseapi.user.LoginStateMessage;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.user.LoginStateEvent;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.LogoutEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.service.ServiceManager;

import tv.athena.core.sly.SlyBus;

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

    /** The platform the account signed in with (None when nobody is logged in). */
    public static PlatformDef getPlatform() {
        ILoginService login = ServiceManager.getInstance().getService(ILoginService.class);
        return login == null ? PlatformDef.None : login.getLoginPlatform();
    }

    /** Keeps the account that has just logged in (not a guest), with its server sign and login token. */
    public static void setAccount(long uid, String sign, String token) {
        PreferenceStore.getInstance().putLong(KEY_UID, uid);
        PreferenceStore.getInstance().putBoolean(KEY_GUEST, false);
        PreferenceStore.getInstance().putString(KEY_SIGN, sign);
        PreferenceStore.getInstance().putString(KEY_TOKEN, token);
    }

    /** Opens the login service's login page; from tells the page that asks. */
    public static void login(Activity activity, int from) {
        ILoginService login = ServiceManager.getInstance().getService(ILoginService.class);
        if (login != null && activity instanceof FragmentActivity) {
            login.login((FragmentActivity) activity, from);
        }
    }

    public static void startLogin(Activity activity, int from) {
        login(activity, from);
    }

    public static void startLogin(Fragment fragment, int from) {
        login(fragment.getActivity(), from);
    }

    /** Signs out of the login service, forgets the account and tells the app. */
    public static void logout(Context context) {
        ILoginService login = ServiceManager.getInstance().getService(ILoginService.class);
        if (login != null) {
            login.logout(context);
        }
        PreferenceStore.getInstance().putLong(KEY_UID, 0L);
        PreferenceStore.getInstance().putBoolean(KEY_GUEST, false);
        PreferenceStore.getInstance().putString(KEY_SIGN, "");
        PreferenceStore.getInstance().putString(KEY_TOKEN, "");
        EventBus.getDefault().post(new LogoutEvent());
        EventBus.getDefault().post(new LoginStateEvent(LoginStateType.NotLogin));
        LoginStateMessage message = new LoginStateMessage();
        message.loginState = com.bi.baseapi.user.LoginStateType.NotLogin;
        SlyBus.sendMessage(message);
    }
}
