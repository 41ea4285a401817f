package com.duowan.basesdk.pref;

/**
 * The app's common preferences: the same store as {@link PreferenceStore}.
 */
public final class CommonPref {
    private CommonPref() {
    }

    public static PreferenceStore instance() {
        return PreferenceStore.getInstance();
    }

    public static PreferenceStore getInstance() {
        return PreferenceStore.getInstance();
    }
}
