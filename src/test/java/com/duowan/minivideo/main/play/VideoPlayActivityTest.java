/*
 * One test of the full-screen player opened from the recommended feed. The shared server holds
 * four feed videos, 301 to 304, while the feed data manager's list is set to only the first two,
 * as if the feed had shown one page. The player is launched through Navigator with 302 as the
 * current video. After it plays, loadData(true) must fetch the rest from the server so that the
 * adapter holds all four. The videos are removed from the shared server at the end.
 */
package com.duowan.minivideo.main.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * A feed video tapped opens the full-screen player on the feed's list, which plays the
 * tapped video and pages on through the recommended feed of the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheTappedVideoAndPagesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        SodaServer server = SharedSodaServer.get();
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        for (long resid = 301; resid <= 304; resid++) {
            server.addFeedVideo(resid, 31L, "video " + resid, server.domain() + "v/" + resid + ".mp4");
        }
        ArrayList<RecommendFeed> shown = new ArrayList<>();
        for (long resid = 301; resid <= 302; resid++) {
            VideoInfoResp video = new VideoInfoResp();
            video.resid = resid;
            video.resUrl = server.domain() + "v/" + resid + ".mp4";
            RecommendFeed feed = new RecommendFeed();
            feed.videoInfo = video;
            shown.add(feed);
        }
        // The player's list comes from this shared singleton, so it is set before the player is
        // built; only the first two videos start out in it.
        FeedsDataManager.getRecommendInstance().feedList = shown;

        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(feed, VideoPlayActivity.class);
        intent.putExtra("EXTRA_FROM", 2);
        intent.putExtra("EXTRA_CURRENT_VIDEO", shown.get(1).videoInfo);
        intent.putExtra("EXTRA_PAGE_SIZE", 2);
        intent.putExtra("VIDEO_POSITION", 2);
        // Navigator only starts the intent; the shadow records it, and the player is then built
        // from that recorded intent.
        Navigator.INSTANCE.navigate(feed, intent, null);
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        VideoPlayFragment page = (VideoPlayFragment) player.getSupportFragmentManager().findFragmentById(R.id.video_play_container);
        // Polls up to 100 rounds of 20 ms, advancing the looper clock, until a URL has been handed
        // to the player.
        for (int i = 0; i < 100 && page.playerController.getPlayUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(302L, page.currentVideo.resid);
        assertEquals(shown.get(1).videoInfo.resUrl, page.playerController.getPlayUrl());

        // Two items are already in the adapter and two more are on the server, so the load must
        // append 303 and 304, giving four items with 304 last.
        page.loadData(true);
        // The loop stops early once four items are in; the asserts below still fail if that never
        // happens.
        for (int i = 0; i < 200 && page.adapter.getItemCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, page.adapter.getItemCount());
        assertEquals(304L, page.adapter.getData().get(3).videoInfo.resid);
        for (long resid = 301; resid <= 304; resid++) {
            server.removeVideo(resid);
        }
    }
}
