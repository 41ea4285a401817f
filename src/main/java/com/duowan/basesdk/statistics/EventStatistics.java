package com.duowan.basesdk.statistics;

import android.app.Activity;

import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.HashMap;
import java.util.Map;

/** Page statistics: each screen's showing and hiding go to Hiido under the signed-in user. */
public final class EventStatistics {
    private EventStatistics() {
    }

    public static void onPageResume(Activity activity) {
        HiidoSDK.instance().onResume(AccountHelper.getUid(), activity);
    }

    public static void onPagePause(Activity activity) {
        HiidoSDK.instance().onPause(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }

    /** A named event. */
    public static void onEvent(String eventId) {
        onEvent(eventId, "");
    }

    /** A named event with one value (the tab, link or item it was about). */
    public static void onEvent(String eventId, String label) {
        HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), eventId, label);
    }

    /** A named event with several named values. */
    public static void onEvent(String eventId, Map<String, String> properties) {
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), eventId, "", properties);
    }

    /** A named event with its value and one more (where the item was shared to, ...). */
    public static void onEventWithExtra(String eventId, String label, String extra) {
        Map<String, String> properties = new HashMap<>();
        properties.put("extra", extra);
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), eventId, label, properties);
    }
}
