// Stand-in for the Mob SDK's entry (com.mob.MobSDK), which ShareSDK runs on: keeps the app key.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static String appKey;

    private MobSDK() {
    }

    public static void init(Context context, String key, String secret) {
        appKey = key;
    }

    public static String getAppkey() {
        return appKey;
    }
}
