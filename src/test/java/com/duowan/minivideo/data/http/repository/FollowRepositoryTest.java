/*
 * Checks follow and unfollow through FollowRepository against a SodaServer that each test starts
 * fresh and stops in tearDown, so counts begin at zero. The signed-in account is uid 7, registered
 * with its token on the server and stored in the preference store. A TestObserver registered on
 * the EventBus for RefreshRequestEvent records every refresh request that the calls post.
 */
package com.duowan.minivideo.data.http.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.community.event.RefreshRequestEvent;
import com.duowan.minivideo.data.bean.community.follow.FollowNumResult;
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

import io.reactivex.observers.TestObserver;
import soda.backend.SodaServer;

/**
 * Following a user goes to the server under the logged-in account, the relation and
 * the counts come back from it, and each change asks the feeds that depend on it to reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowRepositoryTest {
    /**
     * Private to this test and started anew in setUp, unlike the shared server in other test
     * classes.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        server = new SodaServer().start();
        server.addAccount(7L, "token-7");
        PreferenceStore.getInstance().putLong("account_uid", 7L);
        PreferenceStore.getInstance().putString("account_token", "token-7");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void followAndUnfollow() {
        // Registers before the first call so that the refresh posted by follow is recorded too.
        TestObserver<RefreshRequestEvent> refreshes = EventBus.getDefault().register(RefreshRequestEvent.class).test();

        assertTrue(FollowRepository.INSTANCE.follow(42L).blockingFirst().isSuccess());
        // The answer maps each target uid, written as a decimal string, to a Boolean.
        assertEquals(Boolean.TRUE, FollowRepository.INSTANCE.isUserFollowTargets(7L, 42L, 43L).blockingFirst().getData().get("42"));
        // A target that is not followed appears with FALSE instead of being left out of the map.
        assertEquals(Boolean.FALSE, FollowRepository.INSTANCE.isUserFollowTargets(7L, 42L, 43L).blockingFirst().getData().get("43"));
        FollowNumResult.Data numbers = FollowRepository.INSTANCE.getNumOfFollowingAndFollower(42L).blockingFirst().getData();
        // Exactly 1 because the server is new for this test and uid 7 is its only follower of 42.
        assertEquals(1, numbers.getNumOfFollower());

        assertTrue(FollowRepository.INSTANCE.unfollow(42L).blockingFirst().isSuccess());
        // After unfollow the same lookup turns FALSE, so the relation lives on the server rather
        // than in a local cache.
        assertEquals(Boolean.FALSE, FollowRepository.INSTANCE.isUserFollowTargets(7L, 42L).blockingFirst().getData().get("42"));

        // One refresh per change: the follow posts the first and the unfollow posts the second.
        refreshes.assertValueCount(2);
        assertTrue(refreshes.values().get(0).follow);
        assertEquals(42L, refreshes.values().get(1).targetUid);
        // Ends the EventBus subscription so that later tests do not feed this observer.
        refreshes.dispose();
    }
}
