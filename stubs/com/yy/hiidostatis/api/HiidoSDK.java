// Stand-in for the Hiido analytics SDK (com.yy.hiidostatis.api.HiidoSDK): keeps the events it is
// given, in order, in memory; nothing is sent anywhere.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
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
    private String from;

    private Options options = new Options();
    private ActAdditionListener additionParamsDelegate;
    private android.app.Application.ActivityLifecycleCallbacks lifecycleMonitor;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** The SDK's settings: crash monitor, business type, the batch size before sending, the test server. */
    public static class Options {
        public boolean isOpenCrashMonitor;
        public int businessType;
        public int behaviorSendThreshold = 10;
        public String testServer;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    /** A separate reporter with its own app key (the old API). */
    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }

    /** Reports each activity's resume and pause, as the app's page views. */
    public void registerActivityLifecycleMonitor(Context context) {
        if (lifecycleMonitor != null) return;
        lifecycleMonitor = new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { onResume(0, a); }
            public void onActivityPaused(Activity a) { onPause(a, PageActionReportOption.REPORT_ON_FUTURE_RESUME); }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        ((android.app.Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleMonitor);
    }

    /** The device id, told to the listener. */
    public void getHdid(Context context, HdidReceiver receiver) {
        receiver.onHdidReceived(getHdid(context));
    }

    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    /** Extra fields added to every event. */
    public void setAdditionParamsDelegate(ActAdditionListener delegate) {
        this.additionParamsDelegate = delegate;
    }

    public String getMac(Context context) {
        return "";
    }

    public void appStartLaunchWithAppKey(Context context, String appKey, String from, String version) {
        this.appKey = appKey;
        this.from = from;
    }

    public String getFrom() {
        return from;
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
