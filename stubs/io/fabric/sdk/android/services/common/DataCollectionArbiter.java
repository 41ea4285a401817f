// Stand-in for Fabric: whether crash data may be collected. The app's manifest meta-data
// "firebase_crashlytics_collection_enabled" decides; without it collection is on.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DataCollectionArbiter {
    private final boolean enabled;

    private DataCollectionArbiter(boolean enabled) {
        this.enabled = enabled;
    }

    public static DataCollectionArbiter getInstance(Context context) {
        boolean enabled = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                enabled = info.metaData.getBoolean("firebase_crashlytics_collection_enabled");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new DataCollectionArbiter(enabled);
    }

    public boolean isDataCollectionEnabled() {
        return enabled;
    }
}
