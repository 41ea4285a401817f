package com.duowan.baseapi.service.user;

/**
 * A user's public profile.
 */
public interface UserInfoModel {
    long getUid();

    String getNickName();

    String getAvatarUrl();
}
