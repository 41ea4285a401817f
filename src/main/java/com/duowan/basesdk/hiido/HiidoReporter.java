package com.duowan.basesdk.hiido;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.BasicConfig;

import org.json.JSONArray;

import java.util.Map;

/**
 * Sends the app's statistics events (event id, label, properties) through the Hiido SDK.
 */
public class HiidoReporter {
    private static final HiidoReporter INSTANCE = new HiidoReporter();

    public static HiidoReporter getInstance() {
        return INSTANCE;
    }

    /** The device id the statistics server knows this install by. */
    public String getHdid() {
        return HiidoSDK.instance().getHdid(BasicConfig.getInstance().getAppContext());
    }

    /** The channel the app was installed from, as it was given to the statistics SDK at start. */
    public String getChannel() {
        return HiidoSDK.instance().getFrom();
    }

    /** The AB-test experiments this device is in (uid first when logged in), as one event. */
    public void reportAbTest(JSONArray experiments) {
        reportEvent(0, "abtest", experiments.toString());
    }

    public void reportEvent(long uid, String eventId, String label) {
        reportEvent(uid, eventId, label, (Property) null);
    }

    public void reportEvent(long uid, String eventId, String label, Property property) {
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label, property);
    }

    public void reportEvent(long uid, String eventId, String label, Map<String, String> properties) {
        reportEventWithProperties(uid, eventId, label, properties);
    }

    public void reportEventWithProperties(long uid, String eventId, String label, Map<String, String> properties) {
        ExtendProperty property = new ExtendProperty();
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                property.putString(e.getKey(), e.getValue());
            }
        }
        reportEvent(uid, eventId, label, property);
    }

    public void report(long uid, String eventId, String label, Map<String, String> properties) {
        reportEventWithProperties(uid, eventId, label, properties);
    }
}
