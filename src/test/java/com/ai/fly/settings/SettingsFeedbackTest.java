package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ai.fly.R;
import com.dralavo.arch.ArchInitProvider;
import com.dralavo.arch.ComponentRegistry;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * FLY-SETTINGS and FLY-FEEDBACK: the settings screen, reached through its registered service,
 * leads to the feedback screen, whose image button starts the resource selector for one image
 * without the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {

    @Test
    public void settingsLeadToFeedbackWhichPicksOneImage() {
        // Android creates the app's providers at its start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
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
        ResourceConfig config = (ResourceConfig) pick.getSerializableExtra("config");
        assertEquals(1, config.getMaxNumber());
        assertFalse(config.getIsNeedCamera());
    }
}
