/*
 * Covers sign-in through the registered login service against a test backend, followed by a
 * simulated restart. The backend knows one account, and logging in with its open id must succeed,
 * set the uid and token, and send a login request with the method and open id. Clearing the
 * registry's private component map and rerunning the application's onCreate yields a fresh
 * service. That service must already be logged in from the saved state, and its auto-login must
 * send a second login request for the same account and uid.
 */
package com.ai.fly.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.login.LoginState;
import com.ai.fly.base.wup.VF.LoginReq;
import com.dralavo.arch.ComponentRegistry;

import java.lang.reflect.Field;
import java.util.Map;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login and the automatic login against the local backend, through the app's LoginService. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private FlyServer server;

    @Before
    public void startBackend() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Empties the static components map by reflection, so the next getComponent builds new
     * instances as a fresh process would; it depends on the field being named components.
     */
    private static void restartComponents() throws Exception {
        Field f = ComponentRegistry.class.getDeclaredField("components");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Test
    public void loginWithAKnownAccountSignsInAndARestartRestoresAndRenewsIt() throws Exception {
        // The account links open id google-42 to uid 777 and the nickname Ann, which the restarted
        // service must report.
        server.addAccount("google-42", 777L, "Ann", "http://icons/ann.png");
        LoginService login = ComponentRegistry.getComponent(LoginService.class);
        assertFalse(login.isLogin());

        // blockingFirst waits for the first emitted state, so the assertions below see a finished
        // login.
        LoginState state = login.login(2, "google-42", "id-token", null).blockingFirst();

        assertTrue(state.success);
        assertTrue(login.isLogin());
        assertEquals(777L, login.getUid());
        // The expected token is token- followed by the uid 777 the account was added with.
        assertEquals("token-777", login.getToken());
        // calls("login") lists the requests the server received in order, so index 0 is this
        // login.
        LoginReq sent = (LoginReq) server.calls("login").get(0).request;
        assertEquals(2, sent.iLoginMethod);
        assertEquals("google-42", sent.sOpenId);

        // restart: the app's start (FlyApplication.onCreate) restores the saved login, which renews it
        restartComponents();
        RuntimeEnvironment.getApplication().onCreate();
        LoginService restarted = ComponentRegistry.getComponent(LoginService.class);
        assertTrue(restarted.isLogin());
        assertEquals("Ann", restarted.getUserProfile().tBase.sNickname);
        restarted.tryAutoLogin();
        // Polls the server's record rather than the service, ending at a second login request or
        // after five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (server.calls("login").size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        LoginReq renewed = (LoginReq) server.calls("login").get(1).request;
        assertEquals("google-42", renewed.sOpenId);
        assertEquals(2, renewed.iLoginMethod);
        // The renewed request carries the uid from the first login, here 777.
        assertEquals(777L, renewed.tId.lUid);
    }
}
