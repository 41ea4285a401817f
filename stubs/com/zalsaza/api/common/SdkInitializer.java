// Stand-in for the com.zalsaza media SDK (not served): the start of the SDK; the stand-in has nothing to load.
package com.zalsaza.api.common;

public class SdkInitializer {
    private static boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
