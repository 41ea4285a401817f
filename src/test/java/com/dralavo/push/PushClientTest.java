/*
 * Runs the push client end to end against a local HTTP server that decodes each WUP request. A new
 * FCM token must produce a pushBind call on the commui servant carrying the token, platform and
 * app identity. An FCM data message must become a notification with its title and text. A bind the
 * server refuses with an HTTP error must not be stored as sent, so reportTokens sends it again.
 * Each test first calls startServer, then initPush, which hands AppIdentityHolder a Retrofit
 * pointed at that server and registers one FCM channel before PushClient.init.
 */
package com.dralavo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralavo.common.AppIdentity;
import com.dralavo.common.AppIdentityCallback;
import com.dralavo.common.AppIdentityHolder;
import com.dralavo.common.ZCOMM.PushBindReq;
import com.dralavo.net.wup.converter.WupConverterFactory;
import com.dralavo.push.channel.fcm.FcmMessageService;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushChannel;
import com.dralavo.push.core.PushMessage;
import com.duowan.jce.wup.UniPacket;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<UniPacket> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile because a test changes it while the handler thread reads it on each request; 200
     * means a normal reply.
     */
    private volatile int bindStatus = 200;

    @After
    public void stop() {
        // Null when a test failed before startServer ran, so there is nothing to stop.
        if (server != null) server.stop(0);
    }

    /**
     * Polls every 20 ms for at most 10 s and returns quietly on timeout, leaving the assertions
     * that follow to report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void fcmTokenIsBoundOverWupAndMessageBecomesNotification() throws Exception {
        initPush(startServer());
        Application app = RuntimeEnvironment.getApplication();

        FcmMessageService service = new FcmMessageService();
        service.onNewToken("token-1");
        waitFor(() -> !received.isEmpty());
        // The bind is the only request the token triggers, so it is the first one received.
        UniPacket bind = received.get(0);
        assertEquals("commui", bind.getServantName());
        assertEquals("pushBind", bind.getFuncName());
        // The request argument is read back under the name "tReq" into a fresh PushBindReq.
        PushBindReq req = bind.getByClass("tReq", new PushBindReq());
        assertEquals("token-1", req.sDeviceToken);
        assertEquals(6, req.iPlatform);

        Bundle data = new Bundle();
        data.putString("title", "New template");
        data.putString("desc", "Come and make it");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted asynchronously, so this waits until the shadow manager
        // lists one.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New template", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and make it", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Like waitFor, but it also drains the main looper on each pass, because a callback queued on
     * the main thread does not run until the looper is idled here.
     */
    private static void waitIdlingMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A WUP server that keeps each request and answers 0, or the HTTP status set in bindStatus. */
    private Retrofit startServer() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back from getAddress below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            UniPacket request = new UniPacket();
            // Decoding each body as a UniPacket lets the tests read servant, function and
            // arguments from the requests kept in received.
            request.decode(body.toByteArray());
            received.add(request);
            if (bindStatus != 200) {
                // A length of -1 sends the error status with no body.
                exchange.sendResponseHeaders(bindStatus, -1);
                exchange.close();
                return;
            }
            UniPacket reply = new UniPacket();
            reply.put("", 0);
            byte[] bytes = reply.encode();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The base URL is built from the bound host and port; the converter is created with
        // "commui", the servant name the first test expects on the bind.
        return new Retrofit.Builder()
                .baseUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/")
                .addConverterFactory(WupConverterFactory.create("commui", null))
                .build();
    }

    private static void initPush(final Retrofit retrofit) {
        final AppIdentity identity = new AppIdentity();
        // These two values are what theBindCarriesTheAppVersionAsTheUsersVersion expects back as
        // tId.sGuid and tId.sVersion.
        identity.packageName = "com.ai.fly";
        identity.versionName = "1.0";
        AppIdentityHolder.setCallback(new AppIdentityCallback() {
            @Override
            public AppIdentity getAppIdentity() {
                return identity;
            }

            @Override
            public Retrofit getRetrofit() {
                return retrofit;
            }
        });
        PushClient.Config config = new PushClient.Config(RuntimeEnvironment.getApplication());
        config.setNotificationIcon(android.R.drawable.sym_def_app_icon, android.R.drawable.stat_notify_chat);
        // the FCM channel, as the app adds it; its tokens come from FcmMessageService
        config.addChannel(new PushChannel() {
            @Override
            public boolean init(Application app) {
                // The channel reports successful init and parses no system notification, so tokens
                // reach the client only through FcmMessageService.
                return true;
            }

            @Override
            public ChannelId getId() {
                return ChannelId.FCM;
            }

            @Override
            public PushMessage parseSystemNotification(Intent intent) {
                return null;
            }
        });
        // A failed init fails the test here rather than as a missing request later.
        assertTrue(PushClient.init(config));
    }

    @Test
    public void theBindCarriesTheAppVersionAsTheUsersVersion() throws Exception {
        initPush(startServer());

        new FcmMessageService().onNewToken("token-3");
        waitFor(() -> !received.isEmpty());
        PushBindReq req = received.get(0).getByClass("tReq", new PushBindReq());
        assertEquals("1.0", req.tId.sVersion);
        // The guid sent is the package name set in initPush, not a device id.
        assertEquals("com.ai.fly", req.tId.sGuid);
    }

    @Test
    public void aBindTheServerAnswersWithAnHttpErrorIsSentAgain() throws Exception {
        // Set before the server starts, so the very first bind is answered with status 500.
        bindStatus = 500;
        initPush(startServer());
        new FcmMessageService().onNewToken("token-2");
        // Waits for exactly one request, the refused bind.
        waitFor(() -> received.size() == 1);
        // the bind's callback runs on the main thread; the refused request is not kept as sent
        waitIdlingMain(() -> new PushBindReq().equals(PushStore.getBindRequest(ChannelId.FCM)));

        // the app's next start reports its tokens again
        bindStatus = 200;
        // A second bind with status 200 restored shows that the refused token was kept for
        // resending.
        PushClient.reportTokens();
        waitFor(() -> received.size() == 2);
        // waitFor does not fail on timeout, so this assertion is what checks that the bind was
        // sent again.
        assertEquals(2, received.size());
    }
}
