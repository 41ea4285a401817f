/*
 * Feeds a push intent whose JSON payload carries a skiplink to the navigation parser. It then
 * reads the activity start that Robolectric recorded on the host. The test checks the target
 * class, the jump-command extras, and the bundle built from the link.
 */
package com.bi.minivideo.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bi.minivideo.main.camera.record.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push whose skiplink is an ibiugomobile record link opens the record screen with
 * the link's topic and query parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aPushRecordLinkOpensRecordWithItsTopic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent push = new Intent();
        // The link's last path segment "dance" and its query music=5 are what the bundle is
        // expected to carry.
        push.putExtra("payload", "{\"skiplink\":\"ibiugomobile://TinyVideo/Record/dance?music=5\"}");
        NavigationIntentParser.instance.handlePushNotificationEvent(host, push);

        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("START_RECORD_FROM_JUMP_COMMAND", false));
        // The origin is passed as the string "1", not as a number.
        assertEquals("1", open.getStringExtra("jump_command_from"));
        Bundle link = open.getBundleExtra("bundle");
        assertEquals("dance", link.getString("topic"));
        // The query value stays a string, "5".
        assertEquals("5", link.getString("music"));
    }
}
