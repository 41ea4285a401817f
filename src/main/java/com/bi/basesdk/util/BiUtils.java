package com.bi.basesdk.util;

import com.bi.basesdk.login.LoginHelper;

/**
 * Small helpers of the creation modules: the logged-in user's id (0 when logged out).
 */
public class BiUtils {
    public static long getUserId() {
        return LoginHelper.getUid();
    }
}
