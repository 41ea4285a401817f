/*
 * Lists the share targets and maps some of them to numeric report codes through
 * getShareReportType.
 */
package com.duowan.baseapi.service.share.wrapper;

import com.yy.mobile.util.DontProguardClass;

/**
 * DESC：平台定义
 **/
@DontProguardClass
public enum PlatformDef {

    /**
     * 无
     */
    None,

    /**
     * Ins
     */
    Instagram,

    /**
     * Twitter
     */
    Twitter,
    /**
     * 脸书
     */
    Facebook,
    /**
     * 瓦次爱普
     */
    WhatsApp,
    /**
     * 油管
     */
    Youtube,
    /**
     * 复制模式
     */
    COPY_URL,
    /**
     * 分享系统
     */
    SystemShare,
    /**
     * 斯纳普
     */
    Snapchat,
    /**
     * QQ
     */
    QQ,

    /**
     * Q空间:QZone
     */
    QZone,
    /**
     * 微信
     */
    Wechat,
    /**
     * 微信朋友圈
     */
    WechatMoments,
    /**
     * 新浪微博
     */
    SinaWeibo,

    /**
     * 发布、直接创作
     */
    Publish,

    /**
     * Google, Phone, Download and Noizz carry no doc comments; of these four, only Download and
     * Noizz get report codes.
     */
    Google,

    Phone,

    Download,

    Noizz;


    /**
     * Codes 1 to 10 cover ten targets, with Noizz at 9 and Download at 10. Every other constant,
     * None and Google included, falls through to 0, so a new constant reports 0 until it gets a
     * case here.
     */
    public int getShareReportType() {
        switch (this) {
            case Instagram:
                return 1;
            case Twitter:
                return 2;
            case Facebook:
                return 3;
            case WhatsApp:
                return 4;
            case Youtube:
                return 5;
            case COPY_URL:
                return 6;
            case SystemShare:
                return 7;
            case Snapchat:
                return 8;
            case Noizz:
                return 9;
            case Download:
                return 10;
        }

        return 0;
    }
}
