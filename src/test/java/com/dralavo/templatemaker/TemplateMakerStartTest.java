/*
 * Checks the start of the template maker and its effect panel. A background video whose metadata
 * is registered with the shadow retriever must lead TemplateMakerLauncher to start
 * TemplateMakerActivity with a positive session id. A missing video must show a toast and start
 * nothing. The effect view models must fill their LiveData from a FlyServer backend. Each test
 * gets a fresh plain host activity, and waitForAnswer polls until either a started activity or a
 * toast appears.
 */
package com.dralavo.templatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.ui.effectpanel.EffectItemViewModel;
import com.dralavo.templatemaker.ui.effectpanel.EffectPanelViewModel;
import com.google.gson.Gson;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;
import com.dralavo.templatemaker.ui.TemplateMakerActivity;

import java.io.File;
import java.io.FileOutputStream;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** A chosen background video opens a template session, then the maker screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateMakerStartTest {
    private Activity host;

    @Before
    public void start() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The session opens on a background thread and answers on the main one. */
    private void waitForAnswer() throws InterruptedException {
        // At most 100 passes of 20 ms plus a looper idle; it stops on either outcome, so the same
        // wait serves both the success and the refusal test.
        for (int i = 0; i < 100 && shadowOf(host).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aReadableBackgroundVideoOpensTheMakerWithItsSession() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only needs to exist; the width, height and duration come from the shadow
            // metadata registered for its path next.
            out.write(new byte[] {0, 0, 0, 24});
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // The duration key is in milliseconds, so the video reads as 15 seconds long.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");

        TemplateMakerLauncher.launch(host, new TemplateSessionConfig.Builder(7L, video.getAbsolutePath()).build());
        waitForAnswer();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TemplateMakerActivity.class.getName(), started.getComponent().getClassName());
        // 0 is the default when the extra is absent, so any positive id shows that a session was
        // opened and passed on.
        assertTrue(started.getIntExtra("extra_session_id", 0) > 0);
    }

    /** The maker's effect panel offers the backend's effect categories, and a category its effects. */
    @Test
    public void theEffectPanelListsTheBackendsEffects() throws Exception {
        FlyServer server = new FlyServer().start();
        try {
            TestEnvironment.use();
            // The backend gets one category, "light", holding one effect parsed from JSON with the
            // name "Glow".
            server.addEffect("light", "Light", new Gson().fromJson("{\"id\":4,\"name\":\"Glow\"}", EffectItem.class));

            EffectPanelViewModel panel = new EffectPanelViewModel(RuntimeEnvironment.getApplication());
            panel.loadEffectCates();
            EffectItemViewModel light = new EffectItemViewModel(RuntimeEnvironment.getApplication());
            light.loadEffectList("light", 1, 15);
            // At most 250 passes of about 20 ms each, until both LiveData values are set; the
            // assertions below fail if either is still null.
            for (int i = 0; i < 250 && (panel.getEffectCateResult().getValue() == null || light.getEffectItems().getValue() == null); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Light", panel.getEffectCateResult().getValue().getData().get(0).getName());
            assertEquals("Glow", light.getEffectItems().getValue().get(0).getName());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the backend running.
            server.stop();
        }
    }

    @Test
    public void aMissingBackgroundVideoIsRefusedWithAMessage() throws Exception {
        // The path does not exist and has no shadow metadata, so the launcher takes its refusal
        // path.
        TemplateMakerLauncher.launch(host, new TemplateSessionConfig.Builder(7L, "/no/such/bg.mp4").build());
        waitForAnswer();

        assertNull(shadowOf(host).getNextStartedActivity());
        // The exact toast text is asserted, not just that some toast appeared.
        assertEquals("error template config", ShadowToast.getTextOfLatestToast());
    }
}
