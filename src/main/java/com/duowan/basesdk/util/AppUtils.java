package com.duowan.basesdk.util;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

/**
 * Facts about the installed app.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion() {
        return VersionUtil.getLocalName(BasicConfig.getInstance().getAppContext());
    }
}
