/*
 * Keeps one SchemeLauncher, built when the class loads; getLauncher and getInstance both return
 * that same object.
 */
package com.duowan.basesdk.schemelaunch;

/**
 * The app's one link launcher.
 */
public final class SchemeLauncherFactory {
    private static final SchemeLauncher LAUNCHER = new SchemeLauncher();

    private SchemeLauncherFactory() {
    }

    public static SchemeLauncher getLauncher() {
        return LAUNCHER;
    }

    public static SchemeLauncher getInstance() {
        return LAUNCHER;
    }
}
