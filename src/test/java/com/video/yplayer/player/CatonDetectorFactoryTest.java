package com.video.yplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stall detection and the bitrate chosen from the measured download speed. */
@RunWith(RobolectricTestRunner.class)
public class CatonDetectorFactoryTest {

    @Test
    public void longStallMarksCatonAndSpeedPicksBitrate() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CatonDetectorFactory factory = CatonDetectorFactory.getInstance();
        assertFalse(factory.isCaton());

        CatonDetectorFactory.CatonDetector detector = factory.getCatonDetector(7L);
        long now = System.currentTimeMillis();
        detector.setStartTime(now - 5000);
        detector.setStartCartonTime(now - 1600);
        detector.addCatonTime();
        detector.addSpeed(300);
        detector.clearCatonInfo();
        assertTrue(factory.isCaton());
        assertTrue(factory.isCatonStatus());

        // 1000 then 2200: the jump of 1200 over the average is damped to 1000 + 1200 / 4 = 1300,
        // so the average 1150 picks the 2000 level (needs more than 1000).
        factory.addSpeedSample(1000);
        factory.addSpeedSample(2200);
        assertEquals(1150, factory.calculateAvgSpeed());
        assertEquals(2000L, factory.getNetworkBitrateLevel().bitRateLevel);
        // The samples were drained: with none, the base level is kept.
        assertEquals(500L, factory.getNetworkBitrateLevel().bitRateLevel);
    }

    @Test
    public void aSlowPrepareWithoutStallIsNotCounted() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CatonDetectorFactory factory = CatonDetectorFactory.getInstance();
        CatonDetectorFactory.CatonDetector detector = factory.getCatonDetector(8L);
        long now = System.currentTimeMillis();
        detector.setStartTime(now - 5000);
        detector.setStartCartonTime(now - 1600);
        detector.addCatonTime();
        detector.clearCatonInfo();
        assertTrue(factory.isCaton());

        // The next play spent 3 s of its 5 s preparing and did not stall: the stall result stays.
        detector.setStartTime(now - 5000);
        detector.setPrapareTime(3000, 5000);
        detector.clearCatonInfo();
        assertTrue(factory.isCaton());

        // A plain play without a stall is the newest result.
        detector.setStartTime(now - 5000);
        detector.clearCatonInfo();
        assertFalse(factory.isCaton());
    }
}
