/*
 * Runs MainActivity, VideoCategoryActivity and VideoPreviewActivity against a local FlyServer
 * seeded with accounts, moments, files and languages, with MMKV and ObjectBox replaced by shadows.
 * Each test starts the server first, and stopBackend stops it afterwards. Lists are read from the
 * adapters behind the screens' RecyclerViews. Waits alternate real sleeps with main-looper steps,
 * because backend replies arrive on other threads. statusFeed builds a fresh main screen on each
 * call, so a second call loads the status tab again from the backend.
 */
package com.ai.fly.video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.home.widget.LanguageSelectDialog;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.ai.fly.video.preview.VideoPreviewFragment;
import com.ai.fly.video.share.VideoShareDialog;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's status tab lists the moments posted on the backend, newest
 * first, and a category page lists only the moments of its category; an Indian user gets its languages.
 * A moment's views, plays, shares and saves reach the backend, which the tab shows when it loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class VideoHomeTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theStatusTabAndACategoryPageListThePostedMoments() throws Exception {
        server = new FlyServer().start();
        // an Indian user (country set in the debug screen) is offered the languages of the backend
        PreferenceUtils.putString(com.ai.fly.base.R.string.pre_key_debug_country, "in");
        server.addLanguage("hi", "Hindi", "Hindi");
        TestEnvironment.use();
        server.addAccount("google-1", 101, "Ann", "");
        // The category ids are 5, 6 and 5, so the tab lists all three newest first (c, b, a) and
        // category 5 lists c and a.
        server.addMoment(101, 5, video("a"));
        server.addMoment(101, 6, video("b"));
        server.addMoment(101, 5, video("c"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after the click lets the tab's fragment transaction run, so the fragment can be
        // found by the tag tab_status.
        main.findViewById(com.ai.fly.R.id.tabStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoHomeFragment status = (VideoHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_status");
        VideoListAdapter feed = (VideoListAdapter) ((RecyclerView) status.requireView()
                .findViewById(R.id.video_content_rv)).getAdapter();
        assertEquals(List.of("c", "b", "a"), videosOf(feed, 3));
        // the language choice opens by itself the first time, with the backend's languages
        assertTrue(ShadowDialog.getLatestDialog() instanceof LanguageSelectDialog && ShadowDialog.getLatestDialog().isShowing());

        // The category's id and title travel as the extras "id" and "title".
        Intent open = new Intent(main, VideoCategoryActivity.class).putExtra("id", 5).putExtra("title", "Funny");
        VideoCategoryActivity category = Robolectric.buildActivity(VideoCategoryActivity.class, open).setup().get();
        VideoListAdapter list = (VideoListAdapter) ((RecyclerView) category.findViewById(R.id.content_rv)).getAdapter();
        assertEquals(List.of("c", "a"), videosOf(list, 2));
    }

    // The tab's listing, the preview's play, save and share are counted by the backend
    @Test
    public void aSavedAndSharedMomentShowsItsCountsWhenTheTabLoadsAgain() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addAccount("google-1", 101, "Ann", "");
        // The file is served under the moment's video name, so the download button has something
        // to fetch.
        server.addFile("a", new byte[] {0, 0, 0, 24});
        long momId = server.addMoment(101, 0, video("a")).lMomId;
        // The write permission is granted up front, so the save proceeds without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoListAdapter feed = statusFeed();
        // the list's cache (an earlier test's page) may show first, then the backend's page
        waitFor(() -> feed.getData().size() == 1);
        // Listing the tab is itself reported as a browse, which later appears as the view count.
        waitFor(() -> !server.calls("reportVideoBrowse").isEmpty());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(VideoService.class)
                .startVideoPreviewActivity(host, momId, 0, "source_from_single", "enter_from_share", -1);
        ActivityController<VideoPreviewActivity> preview =
                Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> preview.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoPreviewFragment && f.getView() != null));
        // The preview holds the one moment, so its first fragment is taken as that moment's page.
        VideoPreviewFragment page = (VideoPreviewFragment) preview.get().getSupportFragmentManager().getFragments().get(0);
        page.requireView().findViewById(R.id.downloadIv).performClick();
        waitFor(() -> !server.calls("reportVideoDownload").isEmpty());
        page.requireView().findViewById(R.id.videoShareIv).performClick();
        // Idling runs the share dialog's transaction, so the dialog can be found by its tag before
        // its shareOthers option is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((VideoShareDialog) preview.get().getSupportFragmentManager().findFragmentByTag("VideoShareBottomDialogFragment"))
                .requireView().findViewById(R.id.shareOthers).performClick();
        waitFor(() -> !server.calls("reportShareVideo").isEmpty());
        // leaving the preview reports the play
        preview.pause();
        waitFor(() -> !server.calls("reportVideoPlay").isEmpty());

        // A new main screen loads the tab again, and the list is polled until the share count is
        // above zero, since a cached page with zero counts may show first.
        VideoListAdapter again = statusFeed();
        waitFor(() -> !again.getData().isEmpty() && again.getData().get(0).iShareNum > 0);
        MomentWrap listed = again.getData().get(0);
        // One play, one download and one share were made above; the view count is only checked to
        // be positive, since each listing can add to it.
        assertEquals(List.of(1, 1, 1), List.of(listed.iPlayNum, listed.iDownloadNum, listed.iShareNum));
        assertTrue(listed.iViewNum > 0);
    }

    // Without the storage permissions the tab asks the user for them, to list the status videos
    @Test
    public void theStatusTabAsksForTheStoragePermissions() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.ai.fly.R.id.tabStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both storage permissions are asked for in one request, write first and read second.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    /** The main screen's status tab list. */
    private static VideoListAdapter statusFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.ai.fly.R.id.tabStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoHomeFragment status = (VideoHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_status");
        return (VideoListAdapter) ((RecyclerView) status.requireView().findViewById(R.id.video_content_rv)).getAdapter();
    }

    // Bounded by ten seconds; each round sleeps 20 ms in real time and advances the paused main
    // looper by 20 ms, so work on backend threads and the callbacks it posts both progress.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // 720 by 1280 gives each moment a portrait size; the url's last segment is the name that
    // videosOf reads back.
    private static VideoBase video(String name) {
        VideoBase video = new VideoBase();
        video.sVideoUrl = "http://test-upload.example/files/" + name;
        video.iWidth = 720;
        video.iHeight = 1280;
        return video;
    }

    /** The list's videos by name, once it holds as many as expected (or after 5 s). */
    private static List<String> videosOf(VideoListAdapter adapter, int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getData().size() < expected && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<String> names = new ArrayList<>();
        for (MomentWrap moment : adapter.getData()) {
            // The name is the url's text after its last slash, so ".../files/c" gives "c".
            names.add(moment.tVideo.sVideoUrl.substring(moment.tVideo.sVideoUrl.lastIndexOf('/') + 1));
        }
        return names;
    }
}
