/*
 * Builds a RecordModel directly, after setting the app context, fills its break-point count and
 * inspirations map by hand, then reads the JSON from getInspirations and the state left by
 * resetData.
 */
package com.duowan.minivideo.main.camera.record.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recording's segments. The inspirations of the recorded segments come out sorted
 * by start (a segment past the recorded count is left out); a reset leaves the single 0 break point.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordModelTest {

    /**
     * Wraps one Inspiration, with the given id and start, in an InspirationList, the value stored
     * for one segment.
     */
    private static InspirationList segment(String id, long startPts) {
        Inspiration inspiration = new Inspiration();
        inspiration.id = id;
        inspiration.startPts = startPts;
        InspirationList list = new InspirationList();
        list.addInspirations(inspiration);
        return list;
    }

    @Test
    public void inspirationsOfRecordedSegmentsAndReset() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        RecordModel model = new RecordModel();
        // Keys run 1 to 3 against a count of 2, so key 3 must be left out. Segment 2 starts at
        // 1000, before segment 1 at 3000, so sorting by start puts it first in the JSON.
        model.mBreakPoints = 2;
        model.inspirationsMap.put(1, segment("first-segment", 3000));
        model.inspirationsMap.put(2, segment("second-segment", 1000));
        model.inspirationsMap.put(3, segment("deleted-segment", 0));

        String json = model.getInspirations();
        assertTrue(json.indexOf("second-segment") >= 0);
        assertTrue(json.indexOf("second-segment") < json.indexOf("first-segment"));
        assertFalse(json.contains("deleted-segment"));

        // Two break points are pushed on top of the initial one, and resetData must still leave a
        // single 0 and empty game details.
        model.mBreakPointTimes.push(3000);
        model.mBreakPointTimes.push(5000);
        model.resetData();
        assertEquals(0, model.mBreakPoints);
        assertEquals(1, model.mBreakPointTimes.size());
        assertEquals(0, (int) model.mBreakPointTimes.peek());
        assertEquals("", model.getGameDetails());
    }
}
