/*
 * One test that hands the video the feed's player is already playing to the single video screen
 * and checks that the screen reuses that player. The shared server gets account 9, whose uid and
 * token are written into the preferences as the signed-in user, and tearDown signs out again. The
 * player singleton is attached to a plain host activity and started first; the screen is then
 * built from an intent carrying the same video object. The follow tap is checked on the server by
 * polling until it records uid 9 following uid 41.
 */
package com.duowan.minivideo.main.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.feeds.FeedsVideoPlayerHelper;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The single video screen takes over the feed's playing video and shows it with its
 * author, whom a tap follows on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SingleVideoPlayActivityTest {

    @After
    public void tearDown() {
        PreferenceStore.getInstance().putLong("account_uid", 0L);
    }

    @Test
    public void showsTheFeedsVideoAndFollowsItsAuthor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        SodaServer server = SharedSodaServer.get();
        server.addAccount(9L, "token-9");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        PreferenceStore.getInstance().putLong("account_uid", 9L);
        PreferenceStore.getInstance().putString("account_token", "token-9");

        // The video itself is not added to the server: only its author uid 41 matters for the
        // follow, and its nickname is what the screen shows.
        VideoInfoResp video = new VideoInfoResp();
        video.resid = 401L;
        video.uid = 41L;
        video.resUrl = server.domain() + "v/401.mp4";
        video.user = new UserInfo();
        video.user.nickName = "Ann";
        // the feed page's player plays the video
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is a singleton, so the player started here is the same instance the single
        // screen is checked against below.
        FeedsVideoPlayerHelper helper = FeedsVideoPlayerHelper.getInstance();
        helper.attach(feed, null);
        helper.init();
        helper.playVideo(video);

        Intent intent = new Intent(feed, SingleVideoPlayActivity.class);
        intent.putExtra("VIDEO_INFO", video);
        SingleVideoPlayActivity single = Robolectric.buildActivity(SingleVideoPlayActivity.class, intent).setup().get();

        assertFalse(single.isFinishing());
        assertEquals("Ann", ((TextView) single.findViewById(R.id.tv_nickname)).getText().toString());
        // the feed's player draws into this screen's video view
        assertSame(single.findViewById(R.id.videoTextureView), helper.getCurrentPlayer().getView().getParent());
        assertTrue(helper.isPlaying());

        single.findViewById(R.id.iv_follow).performClick();
        // Polls up to 200 rounds of 20 ms, idling the main looper each time, until the server
        // records the follow; the assert after it reports a timeout.
        for (int i = 0; i < 200 && !server.isFollowing(9L, 41L); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.isFollowing(9L, 41L));
    }
}
