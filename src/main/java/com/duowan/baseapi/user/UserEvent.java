package com.duowan.baseapi.user;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

/**
 * Posted when the current user's account or info changes: the account's uid and the platform it
 * signed in with.
 */
public class UserEvent {
    public long userId;
    public PlatformDef platform;

    public UserEvent() {
    }

    public UserEvent(long userId, PlatformDef platform) {
        this.userId = userId;
        this.platform = platform;
    }
}
