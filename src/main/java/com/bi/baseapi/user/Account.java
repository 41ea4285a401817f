/*
 * Holds the signed-in user's id, name, login type, token and avatar, and exposes them through
 * IUserInfo, with empty strings in place of missing names or icons.
 */
package com.bi.baseapi.user;

import android.text.TextUtils;

import com.bi.baseapi.service.user.IUserInfo;

import java.io.Serializable;

/**
 * User basic information.
 */
public class Account implements IUserInfo, Serializable {
    public static final String TAG = "Account";

    /**
     * Login type codes stored in type; TYPE_NONE is the default and the value reset restores.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_INS = 4;

    public long userId = 0;
    public String name = "";
    public String thirdPartyToken = "";
    public @LOGIN_TYPE
    int type = TYPE_NONE;
    public boolean autoLogin;
    public long lastRefreshCreditTime = 0;

    public String icon = "";

    /**
     * Sets name and the token to null rather than empty and leaves icon unchanged. getNickName
     * still returns an empty string for the null name.
     */
    public void reset() {
        userId = 0;
        name = null;
        thirdPartyToken = null;
        type = TYPE_NONE;
        autoLogin = false;
        lastRefreshCreditTime = 0;
    }

    public @interface LOGIN_TYPE {
    }

    @Override
    public long getUid() {
        return userId;
    }

    @Override
    public String getNickName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    @Override
    public String getAvatarUrl() {
        if (TextUtils.isEmpty(icon)) {
            return "";
        }
        return icon;
    }
}
