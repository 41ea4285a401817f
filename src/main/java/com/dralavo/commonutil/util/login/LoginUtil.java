package com.dralavo.commonutil.util.login;

import com.dralavo.commonutil.util.PreferenceUtils;

/**
 * The app's login state as the login service stores it: the open id and the login method in the
 * default preferences (empty open id after logout).
 */
public class LoginUtil {

    static final String KEY_OPEN_ID = "pre_key_login_open_id";
    static final String KEY_LOGIN_METHOD = "pre_key_login_method";

    /**
     * -1 when nobody is logged in, else the login method (1 Facebook, 2 Google).
     */
    public static int getLoginStatus() {
        String openId = PreferenceUtils.getString(KEY_OPEN_ID, "");
        if (openId == null || openId.isEmpty()) {
            return -1;
        }
        return PreferenceUtils.getInt(KEY_LOGIN_METHOD, 2);
    }
}
