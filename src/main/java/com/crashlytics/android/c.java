/*
 * Decides whether Crashlytics is enabled for startup by asking the DataCollectionArbiter for the
 * given context whether data collection is on. The answer is returned directly, with no extra
 * checks.
 */
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.DataCollectionArbiter;

/**
 * 判断是否必须初始化 Crashlytics Kit.
 */
class c implements CrashlyticsInitProvider.EnabledCheckStrategy {
    @Override
    public boolean isCrashlyticsEnabled(Context context) {
        DataCollectionArbiter dataCollectionArbiter = DataCollectionArbiter.getInstance(context);
        return dataCollectionArbiter.isDataCollectionEnabled();
    }
}
