/*
 * Serializable holder for one push notification's fields, with int constants for type and skiptype
 * codes and the string "info" kept in INTENT_MSG. type and skiptype start at -1 until a code is
 * assigned, and count starts at 0. toString lists only a subset of the fields. It leaves out
 * count, layout, starttime, foregroundNotifyCtrl, isCombine, and the anchor and channel fields.
 */
package com.duowan.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class NotifyInfo implements Serializable {
    /**
     * Fixed value, so Java serialization accepts stored instances as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -4841596281548157467L;
    public int type = -1;
    public int skiptype = -1;
    public String pushtext;
    public String pushTitle;
    public String imtype;
    public String skiplink;
    public String action;
    public String largeThumbUrl;
    public long pushId;
    public boolean pushFromThird;
    public String photourl;
    public int count = 0;
    public int layout;
    public String starttime;


    public static final String INTENT_MSG = "info";

    /**
     * Codes for the type field.
     */
    public static final int MSG_LIVE = 0;           //直播消息
    public static final int MSG_OFFICIAL = 1;       //系统推送
    public static final int MSG_GREET_GROUP = 2;
    public static final int MSG_STRANGER = 3;
    public static final int MSG_GREET = 4;

    /**
     * Codes for the skiptype field.
     */
    public static final int SKIP_CHANNEL = 0;           // 频道
    public static final int SKIP_WEB = 1;               // 网页
    public int foregroundNotifyCtrl;
    public String anchornick;
    public long anchorid;
    public long topchid;
    public long subchid;
    public boolean isCombine;

    @Override
    public String toString() {
        return "[ type = " + type + ", skiptype = "
                + skiptype + ", pushtext = " + pushtext + ", pushTitle = " + pushTitle
                + ", imtype=" + imtype + ", skiplink = " + skiplink
                + ", action = " + action + ", largeThumbUrl = " + largeThumbUrl
                + ", pushId = " + pushId
                + ", photourl = " + photourl
                + " pushFromThird = " + pushFromThird
                + "]";
    }
}
