/*
 * Walks from a host activity through the settings and feedback screens against a local FlyServer
 * backend. Each hop is checked by the class name of the next started intent, and the next activity
 * is then built from that intent. The server is started and TestEnvironment selected before any
 * screen is built, so the screens' requests reach it. After submitting, the test pumps the main
 * looper until the feedback screen finishes or five seconds pass, then stops the server and reads
 * back the params it recorded.
 */
package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ai.fly.R;
import com.dralavo.arch.ComponentRegistry;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen, reached through its registered service,
 * leads to the feedback screen, whose image button starts the resource selector for one image
 * without the camera; the written feedback is sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {

    @Test
    public void settingsLeadToFeedbackWhichPicksOneImage() throws Exception {
        FlyServer server = new FlyServer().start();
        TestEnvironment.use();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(SettingService.class).gotoSetting(host);
        Intent settingIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settingIntent.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        setting.findViewById(R.id.mFeedbackLayout).performClick();
        Intent feedbackIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedbackIntent.getComponent().getClassName());

        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup();
        feedback.get().findViewById(R.id.image_layout).performClick();
        Intent pick = shadowOf(feedback.get()).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The selector's options travel as a Serializable extra under the key "config"; the
        // feedback screen asks for at most one image and no camera.
        ResourceConfig config = (ResourceConfig) pick.getSerializableExtra("config");
        assertEquals(1, config.getMaxNumber());
        assertFalse(config.getIsNeedCamera());

        // the written feedback reaches the backend, and the screen closes once it is taken
        ((EditText) feedback.get().findViewById(R.id.content_et)).setText("the export stops at 80%");
        feedback.get().findViewById(R.id.submit_tv).performClick();
        // Each round sleeps 20 ms in real time and advances the paused main looper by the same 20
        // ms, so both the backend thread's reply and the UI callbacks it posts get to run. The
        // loop ends when the screen finishes or after 5000 ms, and the asserts below then show
        // which of the two happened.
        for (long end = System.currentTimeMillis() + 5000; !feedback.get().isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The server is stopped before the asserts, so a failing assert below does not leave it
        // running; its recorded calls are read after the stop.
        server.stop();
        // Only the first recorded Index/feedBack call is read, and its content param must equal
        // the text typed above.
        assertEquals("the export stops at 80%", server.calls("Index/feedBack").get(0).params.get("content"));
        assertTrue(feedback.get().isFinishing());
    }
}
