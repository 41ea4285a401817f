/*
 * Holds what a social platform reports about an account: the platform, a display name, a mutable
 * user-details object and a separate sign-in record. Callers fill the nested objects through their
 * getters and setters. The outer object creates both nested instances and never replaces them.
 */
package com.duowan.baseapi.service.share.wrapper;

/**
 * The account a social platform reports: which platform, its name and the user's details.
 */
public class PlatformData {
    /**
     * Read through getPlatformDef; the one-argument constructor also copies it into the public
     * type field.
     */
    private PlatformDef platformDef;
    private String name;
    /**
     * Final and created with the object, so getUserInfo never returns null and callers set its
     * fields in place.
     */
    private final UserInfo userInfo = new UserInfo();
    /** The platform a sign-in or share went through. */
    public PlatformDef type;
    /** What the platform told of its user on a sign-in. */
    public final PlatformDb db = new PlatformDb();

    /**
     * Leaves platformDef, type and name null.
     */
    public PlatformData() {
    }

    public PlatformData(PlatformDef platformDef) {
        this.platformDef = platformDef;
        this.type = platformDef;
    }

    public PlatformDef getPlatformDef() {
        return platformDef;
    }

    /**
     * Changes only this field; the public type field keeps whatever the constructor or a caller
     * put there.
     */
    public void setPlatformDef(PlatformDef platformDef) {
        this.platformDef = platformDef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String userId;
        private String userName;
        private String userIcon;
        private String userGender;
        private String token;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getUserGender() {
            return userGender;
        }

        public void setUserGender(String userGender) {
            this.userGender = userGender;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /** A platform user as a sign-in returns it. */
    public static class PlatformDb {
        /**
         * Every field starts as an empty string, so the getters return "" rather than null until a
         * setter runs.
         */
        private String uid = "";
        private String openId = "";
        private String token = "";
        private String userName = "";
        private String avatar = "";
        private String gender = "";

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Compares case-sensitively against exactly "m" or "male": "M", "Male" or the default ""
         * all give false.
         */
        public boolean isMale() {
            return "m".equals(gender) || "male".equals(gender);
        }
    }
}
