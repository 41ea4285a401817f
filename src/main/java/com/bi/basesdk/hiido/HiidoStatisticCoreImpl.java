package com.bi.basesdk.hiido;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

import tv.athena.util.RuntimeInfo;

/**
 * Sends the events to the Hiido SDK, the parameters as the event's properties.
 */
public class HiidoStatisticCoreImpl implements IHiidoStatisticCore {

    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            sendEventStatistic(uid, eventId, label);
            return;
        }
        Property property = new Property();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            property.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label, property);
    }

    @Override
    public String getHdid() {
        return HiidoSDK.instance().getHdid(RuntimeInfo.INSTANCE.getAppContext());
    }
}
