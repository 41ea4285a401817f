package com.duowan.push;

import com.yy.pushsvc.YYPush;

/**
 * The app's access to the push service.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public YYPush getService() {
        return YYPush.getInstance();
    }
}
