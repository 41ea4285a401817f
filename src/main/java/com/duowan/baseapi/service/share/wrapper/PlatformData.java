package com.duowan.baseapi.service.share.wrapper;

import java.util.HashMap;

/**
 * The account a social platform reports: which platform, the user's name and details.
 */
public class PlatformData {
    private PlatformDef platformDef;
    private String name;
    private final HashMap<String, Object> userInfo = new HashMap<>();

    public PlatformDef getPlatformDef() {
        return platformDef;
    }

    public void setPlatformDef(PlatformDef platformDef) {
        this.platformDef = platformDef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HashMap<String, Object> getUserInfo() {
        return userInfo;
    }
}
