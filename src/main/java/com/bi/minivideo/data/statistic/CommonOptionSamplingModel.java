/*
 * Duration sample for a keyed operation. On timeout while running, it records the network name,
 * event time and elapsed cost. When sent, it adds a clone to the statistics container only if cost
 * is strictly between 0 and 30000.
 */
package com.bi.minivideo.data.statistic;

import com.bi.basesdk.login.LoginHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.StatisticNewDataContainer;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

public class CommonOptionSamplingModel extends DurationStatisticDataModel {

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("uid")
    @Expose
    private long uid;

    @SerializedName("network")
    @Expose
    private String network;

    @SerializedName("cost")
    @Expose
    private long cost;

    @SerializedName("eventtime")
    @Expose
    private long eventTime;

    /**
     * Subclasses can override this; onTimeout copies its result into the serialized key field.
     */
    protected String getKey(){
        return key;
    }

    @Override
    protected long onTimeout() {
        // If not running, no fields are changed.
        if (!isRunning()) {
            return 0;
        }
        key = getKey();
        network = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        eventTime = System.currentTimeMillis();
        // cost takes whatever the parent's onTimeout returns, while this method always returns 0.
        cost = super.onTimeout();

        return 0;
    }

    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }

    @Override
    protected void sendToContainer() {
        try {
            // The uid is read at send time, not when the timer started.
            uid = LoginHelper.getUid();
            MLog.info("Stub", getKey() + " end timecost=" + cost);

            // Both ends are excluded. A cost of 0 or 30000 is logged but not stored, while 29999
            // is stored.
            if (0 < cost && cost < 30 * 1000) {
                // A clone is added, so the container holds a different object from this model.
                StatisticManager.getInstance().getContainer(StatisticNewDataContainer.class).addData(this.clone());
            }
        } catch (CloneNotSupportedException e) {
            MLog.error("CostCommonOptionSampling", e);
        }
    }

    @Override
    public String toString() {
        return " key =" + key + " uid =" + uid + " network =" + network + " cost =" + cost + " eventtime =" + eventTime;
    }
}
