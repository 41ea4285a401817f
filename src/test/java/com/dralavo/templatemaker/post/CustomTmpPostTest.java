package com.dralavo.templatemaker.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.login.LoginService;
import com.ai.fly.video.VideoService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.templatemaker.R;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The made video's result screen posts it: the video and its cover are
 * uploaded, the effect is posted as a moment of the signed-in user, and the screen reports it
 * posted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTmpPostTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void postingTheMadeVideoUploadsItAndMakesAMoment() throws Exception {
        File made = video("made.mp4");
        TextView post = post(new CustomTmpPostParam("[]", 7L, "0.0.0", "", made.getAbsolutePath()));

        assertFalse(post.isEnabled());
        assertEquals(post.getContext().getString(R.string.str_app_had_post_video), post.getText().toString());
        // the user's custom effect videos now hold it, with the uploaded video
        MomentListRsp mine = ComponentRegistry.getComponent(VideoService.class).getMomentList(101, 3, 0, true)
                .blockingLast().data;
        assertEquals(1, mine.vMomWrap.size());
        MomentWrap moment = mine.vMomWrap.get(0);
        try (InputStream in = new URL(moment.tVideo.sVideoUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(made.toPath()), in.readAllBytes());
        }
        assertEquals(720, moment.tVideo.iWidth);
    }

    @Test
    public void overTheUsersOwnBackgroundItIsUploadedFirstThenTheMadeVideoPosted() throws Exception {
        // no background id yet: the user's own video is uploaded and logged, and its id lets the post go on
        File background = video("own.mp4");
        TextView post = post(new CustomTmpPostParam("[]", 0L, "0.0.0", background.getAbsolutePath(),
                video("made.mp4").getAbsolutePath()));

        assertFalse(post.isEnabled());
        assertFalse(ShadowToast.showedToast(post.getContext().getString(R.string.material_video_post_fail)));
        assertEquals(1, ComponentRegistry.getComponent(VideoService.class).getMomentList(101, 3, 0, true)
                .blockingLast().data.vMomWrap.size());
    }

    @Test
    public void aMadeVideoThatIsGoneFailsThePost() throws Exception {
        // the made video was removed before the post, so no cover can be taken from it
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");
        TextView post = post(new CustomTmpPostParam("[]", 7L, "0.0.0", "", gone.getAbsolutePath()));

        assertTrue(post.isEnabled());
        assertTrue(ShadowToast.showedToast(post.getContext().getString(R.string.material_video_post_fail)));
    }

    private File video(String name) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        return video;
    }

    /** Signs Ann in, opens the result screen as the maker does and taps post; returns the post button once it settles. */
    private TextView post(CustomTmpPostParam param) throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addAccount("google-1", 101, "Ann", "");
        assertTrue(ComponentRegistry.getComponent(LoginService.class).login(2, "google-1", "id-token", null)
                .blockingFirst().success);
        // the maker hands the exported video to the result screen
        Activity maker = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTmpResultActivity.start(maker, param);
        Intent started = shadowOf(maker).getNextStartedActivity();
        CustomTmpResultActivity result = Robolectric.buildActivity(CustomTmpResultActivity.class, started).setup().get();
        TextView post = result.findViewById(R.id.postTv);
        post.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (post.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return post;
    }
}
