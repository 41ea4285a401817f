// Stand-in for the YY common-util SDK's DeviceUtils2: whether the status bar must stay solid,
// which some makers' systems need because they draw no dark icons on a light bar.
package com.yy.commonutil.device;

import android.os.Build;

public final class DeviceUtils2 {
    private DeviceUtils2() {
    }

    public static boolean useSolidStatusBar() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || maker.contains("vivo") || maker.contains("oppo");
    }
}
