/*
 * Gets the statistics service from the Axis registry and feeds it a music pick, then checks the
 * values it stores in RecordStatisticReporter's static parameters. Next it reports a use and
 * checks the newest event that the Hiido SDK recorded.
 */
package com.bi.minivideo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.athena.core.axis.ServiceAxis;

/** The music store's pick reaches the record statistics through the Axis service, and the use is reported. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceImplTest {

    @Test
    public void pickedMusicGoesToTheSlotOfItsSource() {
        IStatisticsService service = ServiceAxis.getService(IStatisticsService.class);
        // The source "music_from_edit" selects music type "2", and the id goes into musicIdType2
        // as a string.
        service.collectMusicInfo("music_from_edit", 42L);
        assertEquals("2", RecordStatisticReporter.StatisticParams.musicType);
        assertEquals("42", RecordStatisticReporter.StatisticParams.musicIdType2);

        service.reportUserMusic(42L);
        List<String> events = HiidoSDK.instance().getReportedEvents();
        // Only the newest recorded event is checked; passing it as the message prints it when the
        // check fails.
        String last = events.get(events.size() - 1);
        assertTrue(last, last.contains("/14110/0003/") && last.contains("42"));
    }
}
