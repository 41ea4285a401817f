/*
 * Checks two behaviours of the soda API client through real requests to the shared SodaServer. The
 * first test stores a CDN address as a user's nickname and reads it back through
 * UserInfoRespository under each mix of the "switch_to_china_cdn" preference and the application's
 * debuggable flag, so any host rewrite shows in the returned text. The second test searches for
 * user names that contain '+' and '%'. Each test points the Test environment's data domain at the
 * server before it makes requests.
 */
package com.duowan.minivideo.data.http;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The debug environment's "China CDN" switch makes the soda API client (through its
 * CommonParamsInterceptor) point the CDN hosts of the server's answers at the inner CDN; off, or in a
 * release build, answers pass unchanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonParamsInterceptorTest {

    /**
     * Resets the switch even when an assertion fails, because the preference store outlives a
     * test.
     */
    @After
    public void tearDown() {
        PreferenceStore.instance().putBoolean("switch_to_china_cdn", false);
    }

    @Test
    public void chinaCdnSwitchRewritesCdnHostsInDebugBuilds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        SodaServer server = SharedSodaServer.get();
        // The nickname is a URL only so that a host rewrite applied to the answer becomes visible
        // in the returned field.
        server.addUser(8801L, "http://cdn-a.example/me");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);

        PreferenceStore.instance().putBoolean("switch_to_china_cdn", true);
        // Switch on but the app not debuggable, which is the release case: the host comes back
        // unchanged.
        assertEquals("http://cdn-a.example/me", UserInfoRespository.getIns().getUserInfos(8801L).blockingFirst().nickName);

        // Sets the debuggable bit directly on the application's ApplicationInfo; the finally block
        // clears it again, so later tests see a non-debuggable app.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            // Debuggable and switch on: the cdn-a host is replaced with the inner CDN host and the
            // path "/me" is kept.
            assertEquals("http://inner-cdn.example/me",
                    UserInfoRespository.getIns().getUserInfos(8801L).blockingFirst().nickName);
            PreferenceStore.instance().putBoolean("switch_to_china_cdn", false);
            // Still debuggable, switch off: the answer passes unchanged again.
            assertEquals("http://cdn-a.example/me", UserInfoRespository.getIns().getUserInfos(8801L).blockingFirst().nickName);
        } finally {
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void searchKeyWithPlusOrPercentReachesTheServerAsTyped() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        SodaServer server = SharedSodaServer.get();
        server.addUser(8802L, "c++ fan");
        server.addUser(8803L, "50% off");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // Hands the SearchRepository singleton to SharedSodaServer.remake after the domain change
        // and before the searches run.
        SharedSodaServer.remake(SearchRepository.instance());

        // In form-style query encoding '+' stands for a space and '%' starts an escape, so the
        // user is found only if the client encodes these characters and the server receives "c++"
        // and "50%" exactly as typed.
        assertTrue(SearchRepository.instance().search("c++", 0, 0, 0).blockingFirst().data.result.users.stream()
                .anyMatch(user -> user.getUid() == 8802L));
        assertTrue(SearchRepository.instance().search("50%", 0, 0, 0).blockingFirst().data.result.users.stream()
                .anyMatch(user -> user.getUid() == 8803L));
    }
}
