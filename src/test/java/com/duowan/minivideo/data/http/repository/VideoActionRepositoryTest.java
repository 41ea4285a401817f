/*
 * Checks that VideoActionRepository rolls back a like or cancel when its request cannot reach a
 * server. setUp starts a SodaServer only to obtain a real domain, stops it, and points the Test
 * environment and the repository at that dead address. tearDown switches both back to the shared
 * server. results() runs one action on a fresh VideoInfoResp and records each posted result as
 * "count like code".
 */
package com.duowan.minivideo.data.http.repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.BaseTestConsumer;
import io.reactivex.observers.TestObserver;
import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * A like or cancel shows its count at once; when the request cannot reach the server, the result
 * posted with code -1 puts the count back where it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoActionRepositoryTest {

    @Before
    public void setUp() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // Starting and then stopping a server yields an address that refuses connections, so every
        // request fails quickly instead of timing out.
        SodaServer stopped = new SodaServer().start();
        String domain = stopped.domain();
        stopped.stop();
        EnvUriSetting.Test.setDataDomain(domain);
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // Hands the repository singleton to SharedSodaServer.remake after the domain change.
        SharedSodaServer.remake(VideoActionRepository.INSTANCE);
    }

    @After
    public void tearDown() throws Exception {
        // Points back at the shared server so that later tests, which use the same singletons,
        // reach a live backend.
        EnvUriSetting.Test.setDataDomain(SharedSodaServer.get().domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        SharedSodaServer.remake(VideoActionRepository.INSTANCE);
    }

    @Test
    public void failedLikeOrCancelPutsTheCountBack() {
        // Each result as posted: count, like state, code.
        assertEquals(Arrays.asList("11 true 0", "10 false -1"), results(true, 9101L, 10));
        // Cancel from 10: the optimistic result is 9 and unliked; the failure restores 10 and
        // liked, the mirror image of the like case.
        assertEquals(Arrays.asList("9 false 0", "10 true -1"), results(false, 9102L, 10));
    }

    /**
     * Builds a video with only a resid and a count, runs the action and returns the first
     * emissions as strings, in order.
     */
    private static List<String> results(boolean like, long resid, int likeCount) {
        VideoInfoResp video = new VideoInfoResp();
        video.resid = resid;
        video.likeCount = likeCount;
        TestObserver<String> results =
                (like ? VideoActionRepository.INSTANCE.addLike(video) : VideoActionRepository.INSTANCE.cancelLike(video))
                        .map(r -> r.getLikeCount() + " " + r.isLike() + " " + r.getCode()).test();
        // Runs the main-looper tasks due within 100 ms, where the posted results are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits for both the optimistic and the failure result, polling every 10 ms for up to 60
        // s.
        results.awaitCount(2, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 60000);
        results.dispose();
        // Reads the values after dispose; the observer keeps the values it received.
        return results.values();
    }
}
