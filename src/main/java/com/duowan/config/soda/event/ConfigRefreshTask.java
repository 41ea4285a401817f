package com.duowan.config.soda.event;

import com.duowan.config.soda.SodaConfig;
import com.yy.android.sniper.annotation.inject.BusEvent;

/**
 * Posted when the remote config should be fetched again (by the refresh broadcast or the periodic
 * job); the instance registered on the bus at start does the refresh.
 */
public class ConfigRefreshTask {
    @BusEvent(sync = true)
    public void onRefresh(ConfigRefreshTask task) {
        SodaConfig.getInstance().refresh();
    }
}
