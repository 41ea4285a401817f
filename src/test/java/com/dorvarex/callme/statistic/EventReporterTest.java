/*
 * Checks that IEventReporter, found through ServiceAxis after the modules start, passes an event
 * to the Hiido statistics API. The last recorded event must carry the id and label as
 * /10104/0001/, keep the numeric param in floating form, and drop the param that is not a number.
 */
package com.dorvarex.callme.statistic;

import static org.junit.Assert.assertTrue;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.hiido.init.HiidoMgrLegacy;
import com.dorvarex.callme.CallmeStartTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.ServiceAxis;

/** An event reported through IEventReporter reaches the Hiido statistics with its label and numeric params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class EventReporterTest {

    @Test
    public void anEventReachesHiido() {
        // Starts the app modules so the reporter service can be found through ServiceAxis.
        CallmeStartTest.startModules();
        Map<String, Object> params = new HashMap<>();
        params.put("coins", 3);
        // A non-numeric value, expected to be left out of the report.
        params.put("skipped", new Object());

        ServiceAxis.getService(IEventReporter.class).reportEvent("10104", "0001", params);

        // The last entry is taken as this call's, so reportEvent must record the event before it
        // returns.
        List<String> events = HiidoMgrLegacy.getInstance().getStatisAPI().getReportedEvents();
        String last = events.get(events.size() - 1);
        // 3 is put in as an Integer but must appear as 3.0.
        assertTrue(last, last.contains("/10104/0001/") && last.contains("coins") && last.contains("3.0")
                && !last.contains("skipped"));
    }
}
