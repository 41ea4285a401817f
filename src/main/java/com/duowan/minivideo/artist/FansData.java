/*
 * Builds one fan record either from a user profile or from a map of protocol properties keyed by
 * Uint32 item ids. The map form reads seven keys: uid, nickname, custom logo URL, type-3 logo,
 * signature, V logo and attention time. Fields start at -1 or an empty string, so a record whose
 * map lacks a uid still has values.
 */
package com.duowan.minivideo.artist;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.Map;

public class FansData implements Serializable {
    public static final String TAG = FansData.class.getSimpleName();

    //添加序列化标志
    public static final long serialVersionUID = 952712233L;

    public static final Uint32 ITEM_FRIEND_UID = new Uint32(1);
    public static final Uint32 ITEM_FRIEND_NICK_NAME = new Uint32(2);
    public static final Uint32 ITEM_FRIEND_SYSTEMLOGO_IDX = new Uint32(3);   // 内置头像icon
    public static final Uint32 ITEM_FRIEND_CUSTOMLOGO_URL = new Uint32(4);   // 自定义头像URL
    public static final Uint32 ITEM_FRIEND_IS_ANCHOR = new Uint32(5);        // 主播标志
    public static final Uint32 ITEM_FRIEND_ANCHOR_V_FLAG = new Uint32(6);    // 主播认证状态
    public static final Uint32 ITEM_FRIEND_ARTIST_NAME = new Uint32(7);
    public static final Uint32 ITEM_FRIEND_ATTENTION_TIME = new Uint32(8);   // 关注时间
    public static final Uint32 ITEM_FRIEND_ATTENTION_BREIF = new Uint32(9);  // 签名
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_0 = new Uint32(10);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_1 = new Uint32(11);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_2 = new Uint32(12);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_3 = new Uint32(13);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_V = new Uint32(14);

    public long uid = -1;
    public String name = "";
    public String headIconUrl = "";
    public String headIconUrl144 = "";
    public String sign = "";
    public long time = -1;
    public String plusVIconUrl = "";


    /**
     * Copies the profile fields and sets time to 0 rather than -1. plusVIconUrl keeps its empty
     * default. A null profile field becomes a null field here.
     */
    public FansData(UserInfo userInfo) {
        this.uid = userInfo.uid;
        this.name = userInfo.nickName;
        this.headIconUrl = userInfo.avatarUrl;
        this.headIconUrl144 = userInfo.hdAvatarUrl;
        this.sign = userInfo.sign;
        this.time = 0;
    }

    /**
     * If the uid key is absent, it logs an error and returns early, which leaves every field at
     * its default. Otherwise Long.valueOf parses the uid and throws NumberFormatException on
     * non-numeric text. The string fields take map values directly, so a missing key replaces the
     * empty default with null.
     */
    public FansData(Map<Uint32, String> props) {
        String uidStr = props.get(ITEM_FRIEND_UID);
        String timeStr = props.get(ITEM_FRIEND_ATTENTION_TIME);
        if (uidStr == null) {
            MLog.error(TAG, "SubscribeData " + (uidStr == null ? "uidStr=null" : "timeStr=null"));
            return;
        }

        this.uid = Long.valueOf(uidStr);
        this.name = props.get(ITEM_FRIEND_NICK_NAME);
        this.headIconUrl = props.get(ITEM_FRIEND_CUSTOMLOGO_URL);
        this.headIconUrl144 = props.get(ITEM_FRIEND_LOGO_TYPE_3);
        this.sign = props.get(ITEM_FRIEND_ATTENTION_BREIF);
        this.plusVIconUrl = props.get(ITEM_FRIEND_LOGO_TYPE_V);
        // Time is optional: a missing value leaves time at -1, while "1500" becomes 1500.
        if (timeStr != null) {
            this.time = Long.valueOf(timeStr);
        }
    }
}
