/*
 * Gives this install a stable id: the first call makes a random GUID and stores it under
 * "app_guid", and later calls read it back.
 */
package com.duowan.basesdk.util;

import com.duowan.basesdk.pref.PreferenceStore;

import java.util.UUID;

/**
 * The install's GUID: made once, then kept in the preferences.
 */
public final class GuidUtils {
    private static final String KEY = "app_guid";

    private GuidUtils() {
    }

    /**
     * Synchronized so two first calls in this process cannot each store a different GUID.
     */
    public static synchronized String getGuid() {
        String guid = PreferenceStore.getInstance().getString(KEY, "");
        if (guid.isEmpty()) {
            // 32 hex characters: a UUID without its four dashes.
            guid = UUID.randomUUID().toString().replace("-", "");
            PreferenceStore.getInstance().putString(KEY, guid);
        }
        return guid;
    }
}
