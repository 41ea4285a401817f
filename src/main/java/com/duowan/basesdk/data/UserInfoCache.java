package com.duowan.basesdk.data;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.userinfo.UserInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user infos the server last returned, by uid; a save may tell the listeners of
 * DataChangedEvent.
 */
public final class UserInfoCache {
    private static final UserInfoCache INSTANCE = new UserInfoCache();

    private final Map<Long, UserInfo> infos = new ConcurrentHashMap<>();

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(UserInfo userInfo, boolean notify) {
        if (userInfo == null) {
            return;
        }
        infos.put(userInfo.uid, userInfo);
        CacheManager.getInstance().put(userInfo);
        if (notify) {
            EventBus.getDefault().post(new DataChangedEvent(UserInfo.class,
                    Collections.singleton(userInfo), DataChangedEvent.State.PUT));
        }
    }
}
