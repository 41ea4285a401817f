package com.bi.baseapi.service.share.wrapper;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 第三方分享请求参数
 */
@SuppressWarnings("WeakerAccess")
public class ShareRequest {

    /**
     * Static and non-final. notificationIcon copies it when a request is created, so a change
     * affects only requests created afterwards.
     */
    public static int DEFAULT_NOTIFICATION_ICON=0;
    // 通知栏图标
    public int notificationIcon=DEFAULT_NOTIFICATION_ICON;
    // 通知栏标题
    public String notificationTitle="";

    // REQUIRE: 自动转化
    public PlatformDef platform;


    // COMMON: 四大平台分享时,分享的标题
    public String title="";

    @Deprecated
    public Context context;

    // COMMON: 关于分享信息
    public String titleUrl="";
    public String text="";

    public String imagePath="";
    @Deprecated
    public Bitmap imageData;

    public String imageUrl="";

    public String url="";

    public String filePath="";

    /**
     * The only field defaulting to null; the string fields default to empty.
     */
    public String[] imagePaths = null;

    public boolean showText=true;

    // SPECIFIC: 微信
    // 微信消息扩展字段
    public String extraInfo="";

    // 返回给上游业务的请求信息
    public int requestCode=Integer.MIN_VALUE;



    /**
     * toString leaves out imagePaths, extraInfo and requestCode.
     */
    @Override
    public String toString() {
        return "ShareRequest{" +
                ", notificationIcon=" + notificationIcon +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", title='" + title + '\'' +
                ", titleUrl='" + titleUrl + '\'' +
                ", context=" + context +
                ", text='" + text + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageData=" + imageData +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", showText=" + showText +
                ", plateform='" + platform + '\'' +
                '}';
    }
}
