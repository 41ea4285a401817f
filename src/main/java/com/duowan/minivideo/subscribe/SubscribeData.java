/*
 * Builds one followed-account record either from a UserInfo or from a map of string properties
 * keyed by the Uint32 constants below. Fields start at -1, empty strings or 0 and keep those
 * values wherever a constructor does not fill them.
 */
package com.duowan.minivideo.subscribe;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户被账号的关注列表封装类
 */
public class SubscribeData implements Serializable {

    public static final String TAG = SubscribeData.class.getSimpleName();

    /**
     * The explicit serialVersionUID fixes the serialized form's version id; changing it makes
     * previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 95271233L;
    // 以下为字段的枚举
    public static final Uint32 ITEM_FRIEND_UID = new Uint32(1);
    public static final Uint32 ITEM_FRIEND_NICK_NAME = new Uint32(2);
    public static final Uint32 ITEM_FRIEND_SYSTEMLOGO_IDX = new Uint32(3);
    public static final Uint32 ITEM_FRIEND_CUSTOMLOGO_URL = new Uint32(4);
    public static final Uint32 ITEM_FRIEND_IS_ANCHOR = new Uint32(5);
    public static final Uint32 ITEM_FRIEND_ANCHOR_V_FLAG = new Uint32(6);
    public static final Uint32 ITEM_FRIEND_ARTIST_NAME = new Uint32(7);
    public static final Uint32 ITEM_FRIEND_ATTENTION_TIME = new Uint32(8);
    public static final Uint32 ITEM_FRIEND_ATTENTION_BREIF = new Uint32(9);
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
    public int isV = 0;
    public String plusVIconUrl = "";

    public SubscribeData(UserInfo userInfo) {
        this.uid = userInfo.uid;
        this.name = userInfo.nickName;
        this.headIconUrl = userInfo.avatarUrl;
        this.headIconUrl144 = userInfo.hdAvatarUrl;
        this.sign = userInfo.sign;
        // Records built from a UserInfo get time 0 rather than the -1 default, and keep isV 0 and
        // an empty plusVIconUrl.
        this.time = 0;
    }

    public SubscribeData(Map<Uint32, String> props) {
        String uidStr = props.get(ITEM_FRIEND_UID);
        String timeStr = props.get(ITEM_FRIEND_ATTENTION_TIME);
        String isART = props.get(ITEM_FRIEND_ANCHOR_V_FLAG);

        // Without a uid the constructor returns early, leaving every field at its default (uid -1,
        // empty strings, time -1, isV 0).
        if (uidStr == null) {
            MLog.error(TAG, "SubscribeData " + (uidStr == null ? "uidStr=null" : "timeStr=null"));
            return;
        }

        // Long.valueOf throws NumberFormatException on a non-numeric uid string; keys missing from
        // the map leave the following string fields null instead of their empty-string defaults.
        this.uid = Long.valueOf(uidStr);
        this.name = props.get(ITEM_FRIEND_NICK_NAME);
        this.headIconUrl = props.get(ITEM_FRIEND_CUSTOMLOGO_URL);
        this.headIconUrl144 = props.get(ITEM_FRIEND_LOGO_TYPE_3);
        this.sign = props.get(ITEM_FRIEND_ATTENTION_BREIF);
        this.plusVIconUrl = props.get(ITEM_FRIEND_LOGO_TYPE_V);
        // Time and the V flag are optional: when absent they stay -1 and 0; when present they must
        // parse as numbers or the constructor throws.
        if (timeStr != null) {
            this.time = Long.valueOf(timeStr);
        }
        if (isART != null) {
            this.isV = Integer.valueOf(isART);
        }
    }
}
