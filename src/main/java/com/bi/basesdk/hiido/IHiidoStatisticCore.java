package com.bi.basesdk.hiido;

import java.util.Map;

/**
 * Event statistics of the creation modules: an event id with a label, and optional key/value
 * parameters, reported for a user.
 */
public interface IHiidoStatisticCore {

    void sendEventStatistic(long uid, String eventId, String label);

    void sendEventStatistic(long uid, String eventId, String label, Map<String, ?> params);

    /** The device id that the statistics SDK gave this install. */
    String getHdid();
}
