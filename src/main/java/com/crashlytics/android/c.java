package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.i;

/**
 * 判断是否必须初始化 Crashlytics Kit.
 */
class c implements CrashlyticsInitProvider.EnabledCheckStrategy {
    @Override
    public boolean isCrashlyticsEnabled(Context context) {
        // The answer is read fresh on every call; this class caches nothing.
        i dataCollectionArbiter = i.a(context);
        return dataCollectionArbiter.b();
    }
}
