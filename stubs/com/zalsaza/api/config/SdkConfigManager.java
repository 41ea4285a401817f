// Stand-in for the ymr video SDK's config manager (com.zalsaza, not served): keeps the last config
// string the app applied; the SDK's engine that would read it is not rebuilt.
package com.zalsaza.api.config;

public class SdkConfigManager {
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    private volatile String config;

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    public void applyConfig(String config) {
        this.config = config;
    }
}
