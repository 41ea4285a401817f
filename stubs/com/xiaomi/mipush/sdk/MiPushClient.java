// Stand-in for the Xiaomi MiPush SDK: MIUI push is only used on Xiaomi devices, and this host is none, so the
// channel stays off and registration reaches no service.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
