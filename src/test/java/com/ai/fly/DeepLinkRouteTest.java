package com.ai.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ai.fly.video.preview.VideoPreviewActivity;
import com.dralavo.router.RouterNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The deep-link dispatch: a shared link names its screen by action, and the route table
 * opens that screen with the link's parameters as typed extras.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouteTest {

    @Test
    public void aMomentLinkOpensThePreviewOfThatMoment() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(RouterNavigator.open(from, "afshare://fly.ai.com?action=moment/preview&videoId=42"));

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("videoId", 0));
    }
}
