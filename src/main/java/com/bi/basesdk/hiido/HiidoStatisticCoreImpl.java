package com.bi.basesdk.hiido;

import com.bi.utils.HiidoParamsKt;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.Map;

/**
 * Sends the events to Hiido.
 */
public class HiidoStatisticCoreImpl implements IHiidoStatisticCore {
    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Map<String, String> properties) {
        if (properties == null) {
            sendEventStatistic(uid, eventId, label);
        } else {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, label, HiidoParamsKt.toHiidoParams(properties));
        }
    }

    @Override
    public String getHdid() {
        return HiidoSDK.instance().getHdid(RuntimeContext.getContext());
    }
}
