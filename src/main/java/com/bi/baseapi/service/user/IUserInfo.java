package com.bi.baseapi.service.user;

/**
 * Read-only user view: id, avatar URL and nickname.
 */
public interface IUserInfo {
    long getUid();
    String getAvatarUrl();
    String getNickName();
}
