/*
 * Reports right-to-left layout only when the default locale is RTL and the app's manifest declares
 * RTL support, caching the manifest flag in a static Boolean after the first lookup.
 */
package tv.athena.live.utils;

import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

import tv.athena.util.AppContextHolder;

public class RtlUtils {
    private static Boolean rtlFlagCache;

    private static boolean queryRtlFlag() {
        if (rtlFlagCache != null) {
            return rtlFlagCache;
        }
        try {
            ApplicationInfo appInfo = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(
                    AppContextHolder.getAppContext().getPackageName(), 0).applicationInfo;
            if ((appInfo.flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0) {
                rtlFlagCache = true;
            } else {
                rtlFlagCache = false;
            }
        } catch (Exception e) {
            // Any lookup failure caches false, so the flag is not queried again.
            e.printStackTrace();
            rtlFlagCache = false;
        }
        return rtlFlagCache;
    }

    public static boolean isRtl() {
        // The && short-circuit queries the package manager only when the locale is RTL.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                && queryRtlFlag();
    }
}
