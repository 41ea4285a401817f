package com.ai.fly.push;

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

import com.ai.fly.base.wup.VF.PushEvent;
import com.ai.fly.base.wup.VF.PushStatusReq;
import com.ai.fly.biz.main.MainActivity;
import com.dralavo.common.ZCOMM.PushBindReq;
import com.dralavo.push.DefaultNotificationClickActivity;
import com.dralavo.push.channel.fcm.FcmMessageService;
import com.dralavo.push.core.ChannelId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push from the app's start: FlyApplication starts the push client with its channels and the app's handler; an
 * FCM message shows a notification, whose tap opens the main screen on the message's action; the backend is told
 * the message was shown and clicked, and a new FCM token is bound there.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyPushTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    private List<Integer> reportedEvents() {
        List<Integer> events = new ArrayList<>();
        for (FlyServer.Call call : server.calls("reportPushStatus")) {
            PushStatusReq req = (PushStatusReq) call.request;
            assertEquals(7, req.lMessageId);
            events.add(req.eType);
        }
        return events;
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensItsAction() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();

        Bundle data = new Bundle();
        data.putString("id", "7");
        data.putString("title", "New template");
        data.putString("desc", "Come and make it");
        data.putString("action", "ibiugomobile://material/list");
        new FcmMessageService().onMessageReceived(new RemoteMessage(data));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New template", shown.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DefaultNotificationClickActivity.class.getName(), tap.getComponent().getClassName());
        // it handles the tap and finishes in onCreate, so Android goes no further with it
        assertTrue(Robolectric.buildActivity(DefaultNotificationClickActivity.class, tap).create().get().isFinishing());
        waitFor(() -> reportedEvents().size() == 2);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ibiugomobile://material/list", main.getStringExtra("action"));
        assertEquals(List.of(PushEvent.E_PUSH_SHOW.getValue(), PushEvent.E_PUSH_CLICKED.getValue()), reportedEvents());

        // a new FCM token is bound on the backend (commui.pushBind) under the FCM channel's index
        new FcmMessageService().onNewToken("fcm-token-1");
        waitFor(() -> server.calls("pushBind").size() == 1);
        PushBindReq bind = (PushBindReq) server.calls("pushBind").get(0).request;
        assertEquals("fcm-token-1", bind.sDeviceToken);
        assertEquals(ChannelId.FCM.index, bind.iPlatform);
    }
}
