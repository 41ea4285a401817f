package com.duowan.basesdk.hiido;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.VersionUtil;

/**
 * Starts the Hiido statistics SDK with the app's key.
 */
public final class HiidoSetup {
    public static final String APP_KEY = "isodaand";

    private HiidoSetup() {
    }

    public static void init(Context context) {
        HiidoSDK.instance().appStartLaunchWithAppKey(context, APP_KEY, "official", VersionUtil.getLocalName(context));
    }
}
