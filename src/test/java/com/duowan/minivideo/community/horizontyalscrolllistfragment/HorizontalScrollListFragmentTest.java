/*
 * Checks RecommendPageFragment, hosted in AboutActivity, against the shared server holding videos
 * 5501 and 5502. The first test waits for playback, finds the sheet in menu_container and its tab0
 * list, waits for both videos, and picks index 1 to play 5502. The second test records the
 * server's watch count and cover-report count first, so only growth caused by this run counts.
 * setUp also remakes four repositories that might still point at an earlier domain. tearDown
 * removes both videos.
 */
package com.duowan.minivideo.community.horizontyalscrolllistfragment;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.repository.FollowRepository;
import com.duowan.minivideo.data.http.repository.VideoActionRepository;
import com.duowan.minivideo.data.http.repository.VideoInfoRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.page.RecommendPageFragment;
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
import java.util.Map;
import java.util.function.BooleanSupplier;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed page's bottom video list (the sheet's recommended tab, a
 * HorizontalScrollListFragment) shows the feed's videos; picking the second one plays it. The server counts
 * the plays and keeps the covers the opened sheet reports shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class HorizontalScrollListFragmentTest {
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // Status 1 matches what the splash leaves in the start tests; no splash runs here.
        AppStateManager.getInstance().setStatus(1);
        // This gives the data directory free space, since the screens close themselves when
        // internal storage is low.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        server = SharedSodaServer.get();
        server.addFeedVideo(5501L, 55L, "list one", "http://127.0.0.1/v/5501.mp4");
        server.addFeedVideo(5502L, 55L, "list two", "http://127.0.0.1/v/5502.mp4");
        // Resets the stored uid to 0, the value the start tests restore after signing in, so no
        // account carries over from another test.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // The page's repositories may have been made before the host pointed at this server.
        SharedSodaServer.remake(RecommendRepository.instance());
        SharedSodaServer.remake(VideoInfoRepository.instance());
        SharedSodaServer.remake(VideoActionRepository.INSTANCE);
        SharedSodaServer.remake(FollowRepository.INSTANCE);
    }

    @After
    public void tearDown() {
        server.removeVideo(5501L);
        server.removeVideo(5502L);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This loop is bounded at about 5 s of real time; if done never holds, the assertion fails
        // the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickingACoverPlaysThatVideo() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecommendPageFragment page = new RecommendPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(page::isPlaying);

        // The sheet is a child of the page found by container id, and its recommended tab is a
        // child of the sheet found by the tag tab0.
        Fragment sheet = page.getChildFragmentManager().findFragmentById(R.id.menu_container);
        HorizontalScrollListFragment recommended =
                (HorizontalScrollListFragment) sheet.getChildFragmentManager().findFragmentByTag("tab0");
        // dataList is set once the tab's first videos arrive.
        waitFor(() -> {
            try {
                return recommended.getDataList().size() == 2;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        // The click below targets index 1, so this pins that index to video 5502 before clicking.
        assertEquals(5502L, recommended.getDataList().get(1).resid);

        // onItemClick is called directly with the index rather than through a view click on the
        // cover.
        recommended.onItemClick(1);
        waitFor(() -> "http://127.0.0.1/v/5502.mp4".equals(page.playerController.getPlayUrl()));
    }

    // The played video's watch count grows on the server, and the opened sheet reports the covers it shows.
    @Test
    public void playsAndShownCoversReachTheServer() throws Exception {
        // The server is shared and its counters keep growing across tests, so baselines are taken
        // first.
        int watched = server.watchCount(5501L);
        int reported = server.coverReports().size();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecommendPageFragment page = new RecommendPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(page::isPlaying);
        // The first video plays on load, so its watch count must rise above the baseline.
        waitFor(() -> server.watchCount(5501L) > watched);

        ((ViewGroup) page.getView().findViewById(R.id.top_tab)).getChildAt(0).performClick();
        // Skipping the earlier reports looks only at this run's reports; key2 "5501#5502" lists
        // the shown covers in list order, joined by '#'.
        waitFor(() -> server.coverReports().stream().skip(reported).anyMatch(report ->
                "5501#5502".equals(((Map<?, ?>) report.get("event")).get("key2"))));
    }
}
