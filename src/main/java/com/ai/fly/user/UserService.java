/*
 * Contract for opening a user's homepage from an Activity, and for reading, setting, fetching and
 * timing the unread message count.
 */
package com.ai.fly.user;

import android.app.Activity;

public interface UserService {

    interface HOMEPAGE_TAB {

    }

    /**
     * 去用户主页
     * @param value Activity
     * @param uid   uid
     */
    void gotoUserHomepage(Activity value, long uid);

    int getUnreadMsgCount();

    void setUnreadMsgCount(int unreadMsgCount);

    void startUnreadTimer();

    void doGetUnreadMsg();
}
