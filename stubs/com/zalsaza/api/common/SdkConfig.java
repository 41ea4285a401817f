// Stand-in for the ymr video SDK (com.zalsaza, not served): its global settings: software encoding and
// the lock an export takes so that no other job uses the encoder meanwhile (state 1: free, 2: locked).
package com.zalsaza.api.common;

public class SdkConfig {
    private static volatile boolean softEncode;
    private static int state = 1;

    public static void setSoftEncode(boolean soft) {
        softEncode = soft;
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized void lock() {
        state = 2;
    }

    public static synchronized void unlock() {
        state = 1;
    }
}
