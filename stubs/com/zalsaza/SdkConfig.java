// Stand-in for the ymr video SDK (com.zalsaza, not served): the SDK-wide settings; it keeps the
// device name that the encoder settings are chosen by.
package com.zalsaza;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private String localName;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }
}
