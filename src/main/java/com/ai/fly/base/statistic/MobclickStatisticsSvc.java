/*
 * Adapts the IStatisticsSvc interface to the Umeng MobclickAgent SDK, passing each event key,
 * optional value or extras map, and each resume or pause call straight through. Overloads without
 * a Context use the one stored at construction, and those with one use the caller's.
 */
package com.ai.fly.base.statistic;

import android.content.Context;
import android.util.Log;

import com.dralavo.commonutil.util.statistics.IStatisticsSvc;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobclickStatisticsSvc implements IStatisticsSvc {
    /**
     * Used by every overload that takes no Context, so it must stay valid for as long as this
     * service receives events.
     */
    private Context context;
    /**
     * When true, the overloads that check it write the event key, and the extras when given, to
     * Log.d under the IStatisticsSvc tag before sending.
     */
    private boolean debugEnabled = false;

    public MobclickStatisticsSvc(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(String eventKey) {
        if(debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + eventKey);
        }
        MobclickAgent.onEvent(context, eventKey);
    }

    @Override
    public void onEvent(Context context, String eventKey) {
        if(debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + eventKey);
        }
        MobclickAgent.onEvent(context, eventKey);
    }

    @Override
    public void onEvent(String eventKey, String eventValue) {
        if(debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + eventKey + "; event=" + eventValue);
        }
        MobclickAgent.onEvent(context, eventKey, eventValue);
    }

    @Override
    public void onEvent(Context context, String eventKey, String eventValue) {
        MobclickAgent.onEvent(context, eventKey, eventValue);
    }

    @Override
    public void onEvent(String eventKey, String eventValue, HashMap<String, String> extras) {
        if(debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + eventKey);
            // With debugging on, each extras entry gets its own log line after the key.
            for(Map.Entry<String, String> entry: extras.entrySet()) {
                Log.d("IStatisticsSvc", "key=" + entry.getKey() + "; value=" + entry.getValue());
            }
        }
        MobclickAgent.onEvent(context, eventKey, extras);
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void hiidoOnResume(int eventId, String eventValue) {

    }

    @Override
    public void hiidoOnPause(String eventValue) {

    }
}
