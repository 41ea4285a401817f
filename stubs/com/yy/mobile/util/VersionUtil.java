// Stand-in for the YY mobile framework's version reader (com.yy.mobile.util.VersionUtil): the
// installed package's version name and code.
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class VersionUtil {
    private VersionUtil() {
    }

    public static class Ver {
        private final String name;

        Ver(String name) {
            this.name = name == null ? "" : name;
        }

        public String getVersionName(Context context) {
            return name;
        }

        /** The version as the feedback server takes it: the name less a "-SNAPSHOT" suffix. */
        public String feedbackVersionName(Context context) {
            return getVersionNameWithoutSnapshot();
        }

        /** The version name less a "-SNAPSHOT" suffix. */
        public String getVersionNameWithoutSnapshot() {
            return name.endsWith("-SNAPSHOT") ? name.substring(0, name.length() - "-SNAPSHOT".length()) : name;
        }

        public String getOriginalVersion() {
            return name;
        }

        /** The name the About screen shows: the version name less a "-SNAPSHOT" suffix. */
        public String aboutDisplayName(Context context) {
            return getVersionNameWithoutSnapshot();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Ver getLocalVer(Context context) {
        return new Ver(getLocalName(context));
    }

    public static String getLocalName(Context context) {
        PackageInfo pi = info(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = info(context);
        return pi == null ? 0 : pi.versionCode;
    }
}
