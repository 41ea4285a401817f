// Stand-in for the com.zalsaza media SDK (not served): the SDK's process-wide render settings
// (effects on or off, transitions). It keeps the flags it is given; nothing renders.
package com.zalsaza.api.common;

public class CommonConfig {
    private static boolean enabled;
    private static boolean transitionEnabled;

    public static synchronized void applyDefault() {
        enabled = true;
        transitionEnabled = false;
    }

    public static synchronized void reset() {
        enabled = false;
        transitionEnabled = false;
    }

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void setTransitionEnabled(boolean on) {
        transitionEnabled = on;
    }

    public static synchronized boolean isTransitionEnabled() {
        return transitionEnabled;
    }
}
