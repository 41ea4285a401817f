/*
 * Pairs a UserInfo with a fan count and a subscription flag; toString relies on UserInfo's own
 * toString for the user part.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;

/**
 * 热门用户
 */
@DontProguardClass
public class PopularUserItem {

    public UserInfo user;
    public int fansCount;
    public boolean isSubscribe;

    @Override public String toString() {
        return "PopularUserItem{" +
                "user=" + user +
                ", fansCount=" + fansCount +
                ", isSubscribe=" + isSubscribe +
                '}';
    }
}
