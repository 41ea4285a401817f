package com.bi.basesdk.hiido;

import java.util.Map;

/**
 * The modules' analytics events (event id, label and fields) and the device's analytics id.
 */
public interface IHiidoStatisticCore {
    void sendEventStatistic(long uid, String eventId, String label);

    void sendEventStatistic(long uid, String eventId, String label, Map<String, String> properties);

    String getHdid();
}
