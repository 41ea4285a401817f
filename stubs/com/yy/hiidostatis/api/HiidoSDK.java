// Stand-in for the Hiido analytics SDK (com.yy.hiidostatis.api.HiidoSDK): keeps the events it is
// given, in order, in memory; nothing is sent anywhere.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private String hdid;
    private String appKey;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void appStartLaunchWithAppKey(Context context, String appKey, String from, String version) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public synchronized String getHdid(Context context) {
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
        }
        return hdid;
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        String props = property == null ? null : property.getConnectedPropertys();
        events.add(uid + "/" + eventId + "/" + label + (props == null ? "" : "/" + props));
    }

    public void reportTimesEvent(long uid, String eventId) {
        events.add(uid + "/" + eventId);
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        events.add(uid + "/" + eventId + "/" + label);
    }

    /** A metric sample (source data) of scode/uri: a time in ms and extra fields. */
    public void reportSrcData(int scode, String uri, String key, long value, java.util.Map<String, String> extra) {
        events.add("src/" + scode + "/" + uri + "/" + key + "=" + value + (extra == null ? "" : "/" + extra));
    }

    /** A report of the named act with its fields. */
    public void reportStatisticContent(String act, StatisContent content) {
        events.add(act + "/" + content);
    }

    /** The result code of a call to uri, with its time in ms. */
    public void reportReturnCode(int scode, String uri, long timeMs, String code) {
        events.add("code/" + scode + "/" + uri + "/" + timeMs + "/" + code);
    }

    /** When a page's time is reported: on the next resume, or at once. */
    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    public void onResume(long uid, Activity activity) {
        events.add(uid + "/onResume/" + activity.getClass().getName());
    }

    public void onPause(Activity activity, PageActionReportOption option) {
        events.add("onPause/" + activity.getClass().getName());
    }

    public List<String> getReportedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
