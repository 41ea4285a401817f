/*
 * Lists the push providers, each with a numeric index and a lowercase key. get scans the constants
 * for a matching index and returns Unknown when none matches, e.g. get(5) gives HuaWei while
 * get(4) gives Unknown.
 */
package com.dralavo.push.core;

public enum ChannelId {

    /**
     * 未知类型
     */
    Unknown(-1, "unknown"),

    /**
     * 小米推送
     */
    XiaoMi(3, "xiaomi"),

    /**
     * Google推送
     */
    FCM(6, "fcm"),

    /**
     * HuaWei推送
     */
    HuaWei(5, "huawei")
    ;

    /**
     * 唯一标识ID
     */
    public final int index;

    /**
     * 唯一标识KEY
     */
    public final String name;

    ChannelId(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * 返回ID对应的枚举
     * @param index            唯一标识ID
     * @return ChannelId    枚举
     */
    public static ChannelId get(int index) {
        for (ChannelId name : ChannelId.values()) {
            if (name.index == index) {
                return name;
            }
        }
        return Unknown;
    }

}
