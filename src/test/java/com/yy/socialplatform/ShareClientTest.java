/*
 * Starts a system share of a text item from a Robolectric activity, then reads the chooser intent
 * that activity started and the send intent wrapped inside it.
 */
package com.yy.socialplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;

import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system share sheet: text goes out as text/*, to the chosen app only. */
@RunWith(RobolectricTestRunner.class)
public class ShareClientTest {

    @Test
    public void sharesTextThroughTheChooser() {
        Application app = RuntimeEnvironment.getApplication();
        // The app context is given to BasicConfig before the share starts.
        BasicConfig.getInstance().setAppContext(app);
        ShareItem item = new ShareItem();
        item.type = 0;
        item.text = "look at this";
        // The package name is expected on the inner send intent, not on the chooser.
        item.packageName = "com.whatsapp";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareClient.instance.startSystemShare(activity, item);
        // Runs anything posted to the main looper, so a share started from a posted task is also
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as EXTRA_INTENT, and the type, text and
        // package are read from it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/*", send.getType());
        assertEquals("look at this", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", send.getPackage());
    }
}
