/*
 * An image response carrying a message, a key, URLs, a size, a share URL and a result code.
 */
package com.duowan.minivideo.localeditor.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetImageRsp implements Serializable {
    //显示服务器出错等错误消息
    public String msg;
    public String key;
    public String url;

    public String name;
    public int width;
    public int height;
    public String shareurl;   // 分享出去的URL地址
    public String display = "normal";
    public int code;
    public String screenshot;


    @Override
    public String toString() {
        return "code:" + code + " msg:" + msg + " key:" + key + " url:" + url;
    }
}
