package com.duowan.basesdk.pref;

/**
 * Access to the app's preference store; each put through the editor is saved at once.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static PreferenceStore getInstance() {
        return PreferenceStore.getInstance();
    }

    public static PreferenceStore getEditor() {
        return PreferenceStore.getInstance();
    }
}
