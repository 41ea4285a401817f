/*
 * Singleton that keeps one instance per statistics container class, created by reflection the
 * first time that class is requested. Static helpers forward event reports with the current login
 * uid, either through the Hiido statistics service or directly to HiidoSDK.
 */
package com.bi.minivideo.data.statistic;

import android.os.Handler;
import android.os.Looper;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.statistic.BaseStatisticDataContainer;
import com.yy.mobile.statistic.StatisticDataModelBase;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class StatisticManager {

    /**
     * The holder class delays creation until the first getInstance call, and the JVM's class
     * initialisation creates INSTANCE only once.
     */
    private static class InstanceHolder {
        private final static StatisticManager INSTANCE = new StatisticManager();
    }

    public static final StatisticManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, StatisticDataModelBase> dataModels = new HashMap<>();

    private Map<Class<? extends BaseStatisticDataContainer>, BaseStatisticDataContainer> containers = new HashMap<>();

    private StatisticManager() {
    }

    public <T extends BaseStatisticDataContainer> T getContainer(Class<T> clazz) {
        // If newInstance throws, the error is logged and nothing is stored, so this call returns
        // null and the next call tries again.
        if (!containers.containsKey(clazz)) {
            try {
                containers.put(clazz, clazz.newInstance());
            } catch (Exception e) {
                MLog.error("jdoe", "register  " + e.toString());
            }
        }
        return (T) containers.get(clazz);
    }


    /**
     * params[0] and params[1] are the two event identifiers. Any further values are mapped to
     * key1, key2 and so on. For example, ("a","b","x","y") sends {key1=x, key2=y}. With fewer than
     * two params, nothing is sent.
     */
    public static void sendEvent(String... params) {
        if (params.length > 2) {
            Map map = new HashMap<>();
            for (int i = 2; i < params.length; i++) {
                map.put("key" + (i - 1), params[i]);
            }
            tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), params[0], params[1], map);
        } else if (params.length == 2) {
            tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), params[0], params[1]);
        }
    }

    public static void onEvent(String eventId) {
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), eventId);
    }

    /**
     * args must be set before run, because it is passed unchanged to sendEvent.
     */
    static final class SendEventTask implements java.lang.Runnable {
        String[] args;
        public void run() {
            StatisticManager.sendEvent(args);
        }
    }
}
