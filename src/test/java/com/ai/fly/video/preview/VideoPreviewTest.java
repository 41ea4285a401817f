package com.ai.fly.video.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.ai.fly.login.LoginService;
import com.ai.fly.user.homepage.HomepageViewModel;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.share.VideoShareBottomViewModel;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.router.RouterNavigator;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.TmpBgVideo;
import com.dralavo.templatemaker.download.ComponentDownloadService;
import com.dralavo.templatemaker.ui.TemplateMakerActivity;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * A moment opened by its id (as a push or a shared link opens it) is fetched
 * from the backend and shown; a signed-in user's like reaches the backend, and the moment opened
 * again shows it liked, and is among the user's favourites; its share link is shortened
 * by the backend. "Make same" opens the template of a template's video in the editor, and
 * the maker on the template of a video made in it, as the backend keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aMomentOpenedByIdIsShownAndLiked() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addAccount("google-1", 101, "Ann", "");
        server.addAccount("google-2", 102, "Bob", "");
        VideoBase video = new VideoBase();
        video.sVideoUrl = "http://test-upload.example/files/bob.mp4";
        long momId = server.addMoment(102, 0, video).lMomId;
        assertTrue(ComponentRegistry.getComponent(LoginService.class).login(2, "google-1", "id-token", null)
                .blockingFirst().success);

        VideoPreviewActivity preview = open(momId);
        VideoPreviewFragment page = (VideoPreviewFragment) preview.getSupportFragmentManager().getFragments().get(0);
        assertFalse(page.requireView().findViewById(R.id.favorIv).isActivated());
        page.requireView().findViewById(R.id.favorIv).performClick();
        waitFor(() -> !server.calls("postMomentFavor").isEmpty());
        assertEquals("1", ((TextView) page.requireView().findViewById(R.id.favorNumberTv)).getText().toString());

        VideoPreviewFragment again = (VideoPreviewFragment) open(momId).getSupportFragmentManager().getFragments().get(0);
        assertTrue(again.requireView().findViewById(R.id.favorIv).isActivated());
        assertEquals("1", ((TextView) again.requireView().findViewById(R.id.favorNumberTv)).getText().toString());

        // The liked moment is among Ann's favourites on her homepage
        HomepageViewModel homepage = new HomepageViewModel(RuntimeEnvironment.getApplication());
        homepage.loadFavorMoments(101, 0);
        // the cached page (none yet) may come first; the backend's page follows
        waitFor(() -> homepage.getMomentList().getValue() != null && homepage.getMomentList().getValue().moments != null);
        assertEquals(momId, homepage.getMomentList().getValue().moments.get(0).lMomId);

        // The share sheet's link to the moment is shortened by the backend, with its share text
        server.setShareText(2, "Look at this");
        VideoShareBottomViewModel share = new VideoShareBottomViewModel(RuntimeEnvironment.getApplication());
        share.loadShortLink(2, "vfly://preview?videoId=" + momId);
        waitFor(() -> share.getShortLinkLiveData().getValue() != null);
        assertEquals("Look at this", share.getShortLinkLiveData().getValue().getShareText());
        assertTrue(share.getShortLinkLiveData().getValue().getShortUrl().startsWith("http://"));
        assertEquals("vfly://preview?videoId=" + momId, server.calls("web/createShortLink").get(0).params.get("af_dp"));
    }

    // "Make same" on a video made from a template, and a link to the template, open it
    @Test
    public void makeSameAndATemplateLinkOpenTheTemplateInTheEditor() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        MaterialItem birthday = new MaterialItem();
        birthday.bi_id = "m1";
        birthday.bi_name = "Birthday";
        birthday.bi_cate_type = "local_sdk_video";
        server.addMaterial("", "", birthday);
        MomentWrap made = server.addMoment(0, 0, video("made.mp4"));
        made.sMaterialId = "m1";

        VideoPreviewActivity preview = open(made.lMomId);
        ((VideoPreviewFragment) preview.getSupportFragmentManager().getFragments().get(0)).requireView()
                .findViewById(R.id.videoMakeRL).performClick();
        assertEquals("Birthday", templateIn(shadowOf(preview).getNextStartedActivity()));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RouterNavigator.open(from, "afshare://fly.ai.com?action=material/edit&bi_id=m1"));
        assertEquals("Birthday", templateIn(shadowOf(from).getNextStartedActivity()));
    }

    // "Make same" on a video made in the maker downloads its background and effect
    // and opens the maker on them
    @Test
    public void makeSameOnAMakerVideoOpensTheMakerOnItsTemplate() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        String sea = "http://test-upload.example/files/sea.mp4";
        server.addFile("sea.mp4", new byte[] {0, 0, 0, 24});
        server.addBgVideo("nature", "Nature", new TmpBgVideo(1L, "Sea", sea, "", 15));
        server.addFile("glow.zip", new byte[] {'P', 'K', 5, 6});
        server.addEffect("light", "Light", new Gson().fromJson(
                "{\"id\":4,\"name\":\"Glow\",\"video_source\":\"http://test-upload.example/files/glow.zip\"}", EffectItem.class));
        long momId = server.addEffectMoment(0, 1, "[{\"effId\":4,\"effType\":\"eff\"}]", "", video("made.mp4")).lMomId;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VideoPreviewActivity preview = open(momId);
        ((VideoPreviewFragment) preview.getSupportFragmentManager().getFragments().get(0)).requireView()
                .findViewById(R.id.videoMakeRL).performClick();
        // the background as the maker reads it once downloaded
        String background = ComponentRegistry.getComponent(ComponentDownloadService.class).createPath(1, "bg", sea);
        ShadowMediaMetadataRetriever.addMetadata(background, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(background, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(background, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(TemplateMakerActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    private static VideoBase video(String name) {
        VideoBase video = new VideoBase();
        video.sVideoUrl = "http://test-upload.example/files/" + name;
        return video;
    }

    /** The name of the template the editor opened by the intent shows, once loaded. */
    private static String templateIn(Intent intent) throws InterruptedException {
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class, intent).setup().get();
        waitFor(() -> edit.getMaterial() != null);
        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MaterialLocalVideoEditFragment);
        return edit.getMaterial().bi_name;
    }

    /** Opens the preview as the app does for one moment id, once its page shows. */
    private static VideoPreviewActivity open(long momId) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(VideoService.class)
                .startVideoPreviewActivity(host, momId, 0, "source_from_single", "enter_from_share", -1);
        Intent started = shadowOf(host).getNextStartedActivity();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, started).setup().get();
        waitFor(() -> preview.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoPreviewFragment && f.getView() != null));
        return preview;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
