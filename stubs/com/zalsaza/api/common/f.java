// Stand-in for the ymr video SDK (com.zalsaza, not served): the SDK's render-library loader. The
// stand-in has no native library to load; it only records that it was asked.
package com.zalsaza.api.common;

public class f {
    private static volatile boolean loaded;

    public static void b() {
        loaded = true;
    }

    public static boolean a() {
        return loaded;
    }
}
