// Stand-in for the com.zalsaza media SDK (not served): makes sure the SDK is started before a player
// is used; the start itself is SdkInitializer's.
package com.zalsaza.api.common;

public class SdkEnvironment {
    public static void prepare() {
        if (!SdkInitializer.isInitialized()) {
            SdkInitializer.init();
        }
    }
}
