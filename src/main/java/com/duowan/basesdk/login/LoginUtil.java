package com.duowan.basesdk.login;

import android.support.v4.app.Fragment;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.service.ServiceManager;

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

    /** Opens the login page over the fragment's screen (from: the page that asks, for the statistics). */
    public static void showLoginPage(Fragment fragment, int from) {
        ILoginService login = ServiceManager.getInstance().getService(ILoginService.class);
        if (login != null && fragment.getActivity() != null) {
            login.showLoginPage(fragment.getActivity());
        }
    }
}
