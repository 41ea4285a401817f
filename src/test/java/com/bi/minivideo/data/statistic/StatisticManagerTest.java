/*
 * Counts the SDK's reported events around two sendEvent calls and then searches the last event's
 * text for the id, the label and the numbered extras.
 */
package com.bi.minivideo.data.statistic;

import static org.junit.Assert.assertTrue;

import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An event's extra values reach the analytics SDK as key1, key2, ...; fewer than two values send nothing. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {

    @Test
    public void extraValuesAreNumberedKeys() {
        // The count is taken first because the SDK instance keeps events from the whole process.
        int before = HiidoSDK.instance().getReportedEvents().size();
        StatisticManager.sendEvent("14101");
        // The event id comes with the label 0003 and two extras. filter7 is expected under key1
        // and speed2 under key2.
        StatisticManager.sendEvent("14101", "0003", "filter7", "speed2");
        List<String> events = HiidoSDK.instance().getReportedEvents();
        // Only one event is added, the one from the second call.
        assertTrue(events.size() == before + 1);
        String last = events.get(events.size() - 1);
        assertTrue(last, last.contains("/14101/0003/"));
        assertTrue(last, last.contains("key1") && last.contains("filter7"));
        assertTrue(last, last.contains("key2") && last.contains("speed2"));
    }
}
