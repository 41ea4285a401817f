/*
 * A contract for an analytics backend, with plain events that take an optional context, label and
 * value map, resume and pause callbacks, and a pair of hiido calls.
 */
package com.dralavo.commonutil.util.statistics;

import android.content.Context;

import java.util.HashMap;

/**
 * One analytics service; StatisticsManager fans every call out to the registered ones.
 */
public interface IStatisticsSvc {

    void onEvent(String eventID);

    void onEvent(Context context, String eventID);

    void onEvent(String eventID, String label);

    void onEvent(Context context, String eventID, String label);

    void onEvent(String eventID, String label, HashMap<String, String> valueMap);

    void onResume(Context context);

    void onPause(Context context);

    /**
     * Takes an int event id and a key, while hiidoOnPause takes only a String event id.
     */
    void hiidoOnResume(int eventId, String key);

    void hiidoOnPause(String eventId);
}
