/*
 * Serializable profile record with public mutable fields and string key constants, which the class
 * itself never reads. Its String fields start as empty strings, and its numeric fields start at
 * zero, either explicitly or by the Java default. toString prints all 21 instance fields and
 * leaves out the constants and the nested AnchorInfo type.
 */
package com.duowan.minivideo.profile;

import java.io.Serializable;

public class EntUserInfo implements Serializable {
    
    /**
     * String fields default to "" rather than null, so they never print as null in toString unless
     * a caller assigns null.
     */
    public String artName = "";
    public String nickName = "";
    public String signCh = "";
    public String signChLong = "";
    public String videoUrl = "";
    public String artIntroduce = "";
    public int gender = 0;
    /**
     * careNum and isLiving have no initializer, so they start at the int default 0, like the
     * explicit zeros around them.
     */
    public int careNum;
    public int isLiving;
    public long topId = 0;
    public long subId = 0;
    public long roomId = 0;
    public long roomIdLong = 0;
    /**
     * Empty nested type that declares no members.
     */
    public static class AnchorInfo {
    }

    public int level;// 观众等级
    public int anthorLv;// 艺人等级
    public int currentLv;
    public int nextLv; // 到下一级还需多少
    public int anthorCurrentLv;
    public int anthorNextLv;
    /**
     * The key constants are plain strings; changing a value here does not change any field of this
     * class.
     */
    public static final String USERINFO_ENT_LEVEL = "entLevel";
    public static final String USERINFO_ANCHOR_LEVEL = "acrLevel";
    
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";
    
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";
    
    public static final String USERINFO_MY_FLLOW_NUM = "follows";
    
    public static final String USERINFO_LIVING_TOPCHID = "topCid";
    public static final String USERINFO_LIVING_SUBCHID = "subCid";

    public static final String USERINFO_SIGNED_CH = "signch";
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";
    
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";
    
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";
    
    public static final String USERINFO_BRIEF = "brief";
    
    public static final String USER_ID = "uid";
    public static final String USERINFO_ANCHOR_NAME = "anchorName";
    public static final String USERINFO_TYPE = "type";
    public static final String USERINFO_ROOMID = "roomid";

    public static final String VIDEO = "video";

    public long uid;
    public int userType; // 0 viewer ,1anchor

    @Override
    public String toString() {
        // Quotes the six String fields and prints the numbers bare, in an order that differs from
        // the declaration order, with uid and userType first.
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
}
