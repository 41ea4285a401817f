package com.duowan.minivideo.community.helper;

import com.duowan.basesdk.login.AccountHelper;

/**
 * The logged-in user as the community screens use it.
 */
public final class CommunityHelper {
    private CommunityHelper() {
    }

    /** The user's uid in decimal, or "" when nobody is logged in. */
    public static String getUid() {
        long uid = AccountHelper.getUid();
        return uid > 0 ? String.valueOf(uid) : "";
    }
}
