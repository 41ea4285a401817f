package com.bi.baseapi.service.login;

import android.app.Activity;

/**
 * The host app's login, as the creation modules use it. The host registers its implementation
 * with ServiceAxis.
 */
public interface ILoginService {
    long getUid();

    boolean isLogin();

    String getWebToken();

    /** Shows the login screen; from tells the host where the request came from. */
    void showLoginDialog(Activity activity, int from);

    /** Tells the user that a login failed. */
    void doLoginFail(Activity activity, String message, int code);
}
