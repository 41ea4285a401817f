package com.duowan.baseapi.service.user;

/**
 * Posted when the server has returned a user's info (queried or updated).
 */
public class UserInfoChangedEvent {
    public final UserInfoModel userInfo;

    public UserInfoChangedEvent(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
