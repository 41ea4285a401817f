package com.duowan.baseapi.service;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

/**
 * Tracks a service's lifecycle in an int: 0 before start, 1 after start, 2 after stop.
 * ensureService starts the service only while the status is 0.
 */
public abstract class IStatefulService implements ILifecycleService {

    int status = 0;

    public int getStatus() {
        return status;
    }

    /**
     * 服务未启动时拉起服务
     *
     * @see #getStatus()
     */
    @CallSuper
    public synchronized void ensureService() {
        // Read through getStatus so that an override counts; after stop the status is 2, so a
        // stopped service is only logged, not restarted.
        int status = getStatus();

        if(status != 0) {
            MLog.info("IStatefulService", "unknow status:" + status);
            return;
        }
        start(BasicConfig.getInstance().getAppContext());
    }

    @Override
    @CallSuper
    public void start(Context context) {
        status = 1;
    }

    @Override
    @CallSuper
    public void stop() {
        status = 2;
    }
}
