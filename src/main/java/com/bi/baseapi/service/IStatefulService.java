package com.bi.baseapi.service;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

/**
 * 带状态服务
 */
public abstract class IStatefulService implements IService {
    private static final String TAG = "IStatefulService";

    public static final int INIT_STATUS      = 0;
    public static final int INITED_STATUS    = 1;
    public static final int DESTROYED_STATUS = 2;

    /**
     * Subclasses in other packages change it only through start and stop.
     */
    int state = INIT_STATUS;

    public int getState() {
        return this.state;
    }
    /**
     * 确保服务启动
     */
    @CallSuper
    public synchronized void ensureStarted() {
        // Only INIT triggers start; INITED or DESTROYED just logs, so a stopped service stays
        // stopped.
        int curSaaS = getState();
        if (curSaaS == IStatefulService.INIT_STATUS) {
            start(BasicConfig.getInstance().getAppContext());
        } else {
            MLog.info(TAG, "unknow status:" + curSaaS);
        }
    }

    /**
     * Overrides must call super, or state stays INIT and ensureStarted starts again.
     */
    @Override
    @CallSuper
    public void start(Context context) {
        state = INITED_STATUS;
    }


    @Override
    @CallSuper
    public void stop() {
        state = DESTROYED_STATUS;
    }

}
