/*
 * Integer codes for what a user picked or saw in the share flow. They cover feed actions (dislike,
 * report, delete), share targets (copy link, save, single apps), a report-success result, and the
 * three stages of the like-triggered download prompt. Codes run 0 through 16 with no gaps.
 */
package com.ai.fly.video.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation at compile time, so callers see the codes only as plain
 * int constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareAction {
    /**
     * 暂无
     */
    int NONE = 0;
    /**
     * dislike
     */
    int DISLIKE = 1;
    /**
     * report
     */
    int REPORT = 2;
    /**
     * delete
     */
    int DELETE = 3;
    /**
     * copy link
     */
    int COPYLINK = 4;
    /**
     * save to local
     */
    int SAVETOLOCAL = 5;
    /**
     * facebook
     */
    int FACEBOOK = 6;
    /**
     * Instagram
     */
    int INSTAGRAM = 7;
    /**
     * whatsapp
     */
    int WHATSAPP = 8;
    /**
     * message
     */
    int MESSAGE = 9;
    /**
     * line
     */
    int LINE = 10;
    /**
     * tiktok
     */
    int TIKTOK = 11;
    /**
     * other
     */
    int OTHER = 12;

    /**
     * report_success
     */
    int REPORTSUCCESS = 13;

    /**
     * 点赞引导下载弹出
     */
    int DOWNLOADSHOW = 14;

    /**
     * 点赞引导下载关闭
     */
    int DOWNLOADCLOSE = 15;

    /**
     * 点赞引导下载完成
     */
    int DOWNLOADFINISH = 16;

}
