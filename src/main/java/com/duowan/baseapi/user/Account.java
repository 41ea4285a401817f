package com.duowan.baseapi.user;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

/**
 * The logged-in account: its uid and the platform it signed in with.
 */
public class Account {
    public long userId;
    public PlatformDef platform = PlatformDef.None;

    public Account(long userId, PlatformDef platform) {
        this.userId = userId;
        this.platform = platform;
    }
}
