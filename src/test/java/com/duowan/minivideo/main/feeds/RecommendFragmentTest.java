/*
 * Each test hosts RecommendFragment in AboutActivity's content view against the shared fake
 * server, which holds two feed videos and is reached through the Test URI setting. Each test then
 * waits for the adapter to fill. waitFor drives both real time and the main looper clock, so
 * network replies and the UI updates they post both land. Because the server instance is shared,
 * tearDown removes every id the tests may add.
 */
package com.duowan.minivideo.main.feeds;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.event.VideoInfoUpdateEvent;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older recommended feed (feeds/RecommendFragment) lists the videos the server
 * recommends, and loading more adds the ones after them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class RecommendFragmentTest {
    /**
     * The shared server keeps its videos between tests, so each video added here is removed in
     * tearDown.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        server = SharedSodaServer.get();
        // Both videos are added under the same owner id, in the order the adapter is expected to
        // list them.
        server.addFeedVideo(4401L, 44L, "old feed one", "http://127.0.0.1/v/4401.mp4");
        server.addFeedVideo(4402L, 44L, "old feed two", "http://127.0.0.1/v/4402.mp4");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }

    @After
    public void tearDown() {
        // 4403 is removed even when a test never added it, so a failed test leaves nothing behind.
        server.removeVideo(4401L);
        server.removeVideo(4402L);
        server.removeVideo(4403L);
    }

    /**
     * Up to 250 passes of a 20 ms sleep and 20 ms of looper time, about 5 seconds. Unlike the
     * other helpers' waits, this one asserts at the end, so a timeout fails right here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void feedListsServerVideosAndLoadsMore() throws Exception {
        // AboutActivity only serves as a host with a support FragmentManager. commitNow attaches
        // the fragment at once, so its first load starts.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecommendFragment feed = new RecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        waitFor(() -> feed.feedsAdapter.getItemCount() == 2);
        assertEquals(4401L, feed.feedsAdapter.getItem(0).videoInfo.resid);
        assertEquals(4402L, feed.feedsAdapter.getItem(1).videoInfo.resid);

        // A third video is added after the first load. loadData(true) fetches more, and the new
        // video is expected at index 2, after the two already listed.
        server.addFeedVideo(4403L, 44L, "old feed three", "http://127.0.0.1/v/4403.mp4");
        feed.loadData(true);
        waitFor(() -> feed.feedsAdapter.getItemCount() == 3);
        assertEquals(4403L, feed.feedsAdapter.getItem(2).videoInfo.resid);
    }

    @Test
    public void videoInfoUpdatesReachTheFeedBeforeAnyVideoPlays() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecommendFragment feed = new RecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        waitFor(() -> feed.feedsAdapter.getItemCount() == 2);
        // No holder is current yet, so no video has started playing.
        assertNull(feed.currentHolder);

        VideoInfoResp first = new VideoInfoResp();
        first.resid = 4401L;
        first.commentCount = 3;
        VideoInfoResp second = new VideoInfoResp();
        second.resid = 4402L;
        second.commentCount = 5;
        // Two events are posted, one per listed video. The wait passes only once item 1's
        // videoInfo is the very object posted for 4402, not just an equal one.
        EventBus.getDefault().post(new VideoInfoUpdateEvent(first));
        EventBus.getDefault().post(new VideoInfoUpdateEvent(second));

        waitFor(() -> feed.feedsAdapter.getItem(1).videoInfo == second);
    }
}
