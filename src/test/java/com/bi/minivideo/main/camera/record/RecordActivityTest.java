package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bi.minivideo.main.GuideRecordActivity;
import com.bi.minivideo.navigation.VideoNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * BI-RECORD / BI-RECORD-PERM: the host's entry (VideoNavigator.openRecordFromSource) opens the record
 * screen; without the camera, microphone and storage permissions it hands its extras on to the
 * permission guide and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void theHostOpensRecordWhichSendsToTheGuideWithoutPermissions() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("mainActivity", open.getStringExtra("source_from"));

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).create().get();
        Intent guide = shadowOf(record).getNextStartedActivity();
        assertEquals(GuideRecordActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("mainActivity", guide.getStringExtra("source_from"));
        assertTrue(record.isFinishing());
    }
}
