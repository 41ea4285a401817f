package com.duowan.basesdk.core;

import android.content.Context;

import com.yy.mobile.util.log.MLog;

/**
 * Messages to the SDK layer at start-up; message 1 says the SDK service has started in the given
 * context.
 */
public final class SdkMessage {
    public static final int MSG_SDK_START = 1;
    private static volatile Context sdkContext;

    private SdkMessage() {
    }

    public static void handleMessage(int what, Context context) {
        if (what == MSG_SDK_START) {
            sdkContext = context;
            MLog.info("SdkMessage", "sdk started");
        }
    }

    public static Context getSdkContext() {
        return sdkContext;
    }
}
