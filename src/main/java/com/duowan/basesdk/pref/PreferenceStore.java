package com.duowan.basesdk.pref;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

/**
 * The app's preference store: the same file as CommonPref, so a key written through one is read
 * through the other.
 */
public class PreferenceStore extends CommonPref {
    private static PreferenceStore sInstance;

    private PreferenceStore() {
        super(CommonPref.instance().getPrefs());
    }

    public static synchronized PreferenceStore getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceStore();
        }
        return sInstance;
    }

    public static PreferenceStore instance() {
        return getInstance();
    }
}
