package com.dralavo.templatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.dralavo.arch.ArchInitProvider;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;
import com.dralavo.templatemaker.ui.TemplateMakerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** FLY-TEMPLATE-MAKER: a chosen background video opens a template session, then the maker screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateMakerStartTest {
    private Activity host;

    @Before
    public void start() {
        Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The session opens on a background thread and answers on the main one. */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(host).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aReadableBackgroundVideoOpensTheMakerWithItsSession() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[] {0, 0, 0, 24});
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");

        TemplateMakerLauncher.launch(host, new TemplateSessionConfig.Builder(7L, video.getAbsolutePath()).build());
        waitForAnswer();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TemplateMakerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getIntExtra("extra_session_id", 0) > 0);
    }

    @Test
    public void aMissingBackgroundVideoIsRefusedWithAMessage() throws Exception {
        TemplateMakerLauncher.launch(host, new TemplateSessionConfig.Builder(7L, "/no/such/bg.mp4").build());
        waitForAnswer();

        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("error template config", ShadowToast.getTextOfLatestToast());
    }
}
