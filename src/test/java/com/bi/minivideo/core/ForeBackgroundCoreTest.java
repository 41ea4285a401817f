/*
 * Builds a bare activity with Robolectric and follows it through the core fetched from
 * ServiceAxis, from creation until destruction.
 */
package com.bi.minivideo.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bi.baseapi.config.IForeBackgroundCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.athena.core.axis.ServiceAxis;

/** The app's start hands its activities' lifecycle to IForeBackgroundCore, which then knows the app is in front. */
@RunWith(RobolectricTestRunner.class)
public class ForeBackgroundCoreTest {

    @Test
    public void theAppsActivitiesBringItToTheForeground() {
        IForeBackgroundCore core = ServiceAxis.getService(IForeBackgroundCore.class);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        // create() alone is enough for the activity to be in the core's activity list; start() is
        // what the foreground check below follows.
        assertTrue(core.getmActivity().contains(screen.get()));
        screen.start();
        assertFalse(core.isAppOnBackground());
        screen.stop().destroy();
        // After stop and destroy, the activity must have left the list.
        assertFalse(core.getmActivity().contains(screen.get()));
    }
}
