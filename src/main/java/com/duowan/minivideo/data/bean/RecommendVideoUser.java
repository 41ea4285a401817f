/*
 * Holds a user's id, nickname and avatar URL as public fields.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * User info
 */
@DontProguardClass
public class RecommendVideoUser {
    public long uid;
    public String nickName;
    public String avatarUrl;
}
