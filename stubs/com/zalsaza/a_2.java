// Stand-in for the ymr video SDK (com.zalsaza, not served): the SDK's process-wide settings.
package com.zalsaza;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private String appVersion;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Sets the app version the SDK reports. */
    public void b(String versionName) {
        this.appVersion = versionName;
    }

    public String b() {
        return appVersion;
    }
}
