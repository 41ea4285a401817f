/*
 * Holds the user's download permission flag, with nested shapes for a response carrying code,
 * message and settings, and for an update request wrapping one settings object.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class UserSettings {
    public boolean downloadPermission;

    public UserSettings(boolean downloadPermission) {
        this.downloadPermission = downloadPermission;
    }

    @DontProguardClass
    public static class Resp {
        public int code;
        public String message;
        public UserSettings userSetting;
    }

    @DontProguardClass
    public static class UpdateReq {
        public UserSettings userSetting;

        public UpdateReq(UserSettings userSettings) {
            userSetting = userSettings;
        }
    }
}
