package com.dralavo.common;

/**
 * 描述：包含了app的一些信息。
 *
 */

public class AppIdentity {

    /**
     * 应用的packageName
     */
    public String packageName;

    /**
     * 应用版本号
     */
    public int versionCode;

    /**
     * app的安装时间戳（毫秒）
     */
    public long installTime;

    /**
     * app的版本名，外显版本，例如格式: 111.1.1
     */
    public String versionName;

    /**
     * 渠道
     */
    public String channel;
}
