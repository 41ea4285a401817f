// Stand-in for the YY framework's manifest meta-data reader (com.yy.mobile.util.AppMetaDataUtil).
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppMetaDataUtil {
    private AppMetaDataUtil() {
    }

    private static Bundle meta(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The "SvnBuildVersion" meta-data, 0 when absent. */
    public static int getSvnBuildVersion(Context context) {
        Bundle b = meta(context);
        return b == null ? 0 : b.getInt("SvnBuildVersion", 0);
    }

    /** The "Channel ID" meta-data, "official" when absent. */
    public static String getChannelID(Context context) {
        Bundle b = meta(context);
        Object v = b == null ? null : b.get("Channel ID");
        return v == null ? "official" : String.valueOf(v);
    }
}
