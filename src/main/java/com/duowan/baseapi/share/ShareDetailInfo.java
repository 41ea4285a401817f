/*
 * A plain configuration bean of share text settings, with public fields and a toString for
 * logging.
 */
package com.duowan.baseapi.share;

import com.yy.mobile.util.DontProguardClass;

/**
 * 分享相关信息的配置JavaBean。
 */
@DontProguardClass
public class ShareDetailInfo {
    /**
     * Every field starts null and toString prints null for any that was never set.
     */
    public String weiboTopic;
    public String titleFormat;
    public String defaultTitle;
    public String descFormat;
    public String defaultDesc;
    public String initDesc;
    public String shareWords[];

    @Override
    public String toString() {
        return "ShareDetailInfo{" +
                "weiboTopic='" + weiboTopic + '\'' +
                ", titleFormat='" + titleFormat + '\'' +
                ", defaultTitle='" + defaultTitle + '\'' +
                ", descFormat='" + descFormat + '\'' +
                ", defaultDesc='" + defaultDesc + '\'' +
                ", initDesc='" + initDesc + '\'' +
                ", shareWords=" + shareWords +
                '}';
    }
}
