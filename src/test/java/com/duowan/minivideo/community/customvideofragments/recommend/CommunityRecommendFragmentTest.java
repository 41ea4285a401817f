/*
 * Checks that RecommendFragment, hosted in a bare AboutActivity, loads videos 3301 and 3302 from
 * the shared SodaServer, plays the first one without any scrolling, and plays the second after
 * scrolling to it. setUp adds the videos and points the Test environment's data domain at the
 * server. tearDown removes those videos so they don't remain in the shared server for later tests.
 * waitFor polls in real time because the server answers off the main thread.
 */
package com.duowan.minivideo.community.customvideofragments.recommend;

import android.app.Application;
import android.os.Looper;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community's vertical video pager (RecommendFragment on RecommendViewModel) pages
 * the videos the server recommends and plays the page at rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class CommunityRecommendFragmentTest {
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // Status 1 is the value the splash leaves behind in the start tests; it is set directly
        // here because no splash runs.
        AppStateManager.getInstance().setStatus(1);
        server = SharedSodaServer.get();
        server.addFeedVideo(3301L, 33L, "pager one", "http://127.0.0.1/v/3301.mp4");
        server.addFeedVideo(3302L, 33L, "pager two", "http://127.0.0.1/v/3302.mp4");
        // The domain is set before the setting is applied, so the applied Test setting carries the
        // server's address.
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }

    @After
    public void tearDown() {
        server.removeVideo(3301L);
        server.removeVideo(3302L);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There are at most 250 turns of 20 ms real sleep plus 20 ms of looper time, about 5 s
        // each. After that the assertion below fails instead of hanging.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // idleFor also advances the looper clock, so posts delayed within those 20 ms run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pagerPlaysServerVideosPageByPage() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecommendFragment pager = new RecommendFragment();
        // commitNow attaches the fragment synchronously, so getAdapter and getRecyclerView can be
        // polled right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();

        // Using at least 2 rather than exactly 2 still passes if the server's list holds more than
        // these two videos.
        waitFor(() -> pager.getAdapter().getItemCount() >= 2);
        waitFor(() -> "http://127.0.0.1/v/3301.mp4".equals(pager.getPlayingUrl()));

        pager.getRecyclerView().scrollToPosition(1);
        // scrollToPosition only requests the scroll; the holder for position 1 exists once a
        // layout pass has run on the looper.
        waitFor(() -> pager.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        // The URL is checked right after this call with no waiting, so playAt must switch playback
        // synchronously.
        pager.playAt(1);
        assertEquals("http://127.0.0.1/v/3302.mp4", pager.getPlayingUrl());
    }
}
