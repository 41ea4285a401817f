package com.bi.basesdk.login;

import android.app.Activity;

import com.bi.baseapi.service.login.ILoginService;

import tv.athena.core.axis.ServiceAxis;

/**
 * The login state for the modules, read from the host's ILoginService; with no service
 * registered the user counts as logged out (uid 0).
 */
public class LoginHelper {

    private static ILoginService service() {
        return ServiceAxis.getService(ILoginService.class);
    }

    public static long getUid() {
        ILoginService s = service();
        return s == null ? 0 : s.getUid();
    }

    public static boolean isLogin() {
        ILoginService s = service();
        return s != null && s.isLogin();
    }

    public static String getWebToken() {
        ILoginService s = service();
        return s == null ? "" : s.getWebToken();
    }

    public static void showLoginDialog(Activity activity, int from) {
        ILoginService s = service();
        if (s != null) s.showLoginDialog(activity, from);
    }
}
