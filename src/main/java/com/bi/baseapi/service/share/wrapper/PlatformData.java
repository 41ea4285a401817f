package com.bi.baseapi.service.share.wrapper;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

/**
 * 第三方登录数据
 */
public class PlatformData {

    // basic
    private     PlatformDef     type; // 平台类型
    private     String          name; // 平台名字

    /**
     * Created eagerly, so db is never null when toString prints it.
     */
    private         PlatformDb  db        = new PlatformDb(); // 获取的用户基本信息

    public static class PlatformDb {

        /**
         * These default to empty strings, so unset values read as "" rather than null.
         */
        private     String      userId    = ""; // 用户ID
        private     String      userName  = ""; // 用户昵称
        private     String      token     = ""; // 用于第三方认证
        private     String      tokenSecret = ""; // tokenSecret
        private     String      avatar     = ""; // 用户头像
        private     String      gender     = ""; // 用户性别


        @Override
        public String toString() {
            return "PlatformDb{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", token='" + token + '\'' +
                    ", tokenSecret='" + tokenSecret + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", gender='" + gender + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // type and name have no defaults and print as null until set.
        return "PlatformData{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", db=" + db +
                '}';
    }
}
