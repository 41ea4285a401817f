/*
 * Logs a user in against a local FlyServer, seeds one notice for that user, and checks both the
 * unread count kept by UserService and the list shown by MessageActivity. Backend replies arrive
 * on other threads while the main looper is paused, so waitFor alternates real sleeps with looper
 * steps until a condition holds or five seconds pass. The list is read by searching the activity's
 * content view for non-empty TextViews by id. Finally the test counts the server's recorded
 * getNotificationList calls for the tab's source.
 */
package com.ai.fly.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ai.fly.base.wup.VF.Notification;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.login.LoginService;
import com.ai.fly.user.message.MessageActivity;
import com.dralavo.arch.ComponentRegistry;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The inbox asks the backend for the notices of its first tab (comments) and lists
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * The server is started inside the test and stopped by stopBackend, which runs after the test
     * even when an assert fails.
     */
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Returns the first TextView, depth first, that has this id and some text; an empty view with
     * the same id is passed over in favour of one that shows a notice.
     */
    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theInboxListsTheCommentNoticesOfTheBackend() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        Notification notice = new Notification();
        notice.lNoticeId = 1;
        notice.iType = 2;
        notice.sNickname = "Ann";
        notice.sMessage = "nice one";
        notice.sContent = "my video";
        // Account 101 is the one the login below signs in as, and the notice is filed under that
        // same id with source 2.
        server.addAccount("google-1", 101, "Bob", "");
        assertTrue(ComponentRegistry.getComponent(LoginService.class).login(2, "google-1", "id-token", null)
                .blockingFirst().success);
        server.addNotification(101, 2, notice);
        // The messages' unread count: one notice not yet listed
        UserService users = ComponentRegistry.getComponent(UserService.class);
        users.doGetUnreadMsg();
        // The count arrives asynchronously, so it is polled; if the wait timed out, the assert
        // after it reports the value actually seen.
        waitFor(() -> users.getUnreadMsgCount() == 1);
        assertEquals(1, users.getUnreadMsgCount());

        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View content = inbox.findViewById(android.R.id.content);
        waitFor(() -> find(content, R.id.user_name_tv) != null);

        TextView name = find(content, R.id.user_name_tv);
        assertNotNull(name);
        assertEquals("Ann", name.getText().toString());
        // startsWith lets the row show more text after the message.
        assertTrue(find(content, R.id.moment_content_tv).getText().toString().startsWith("nice one"));
        // the one page ends the list (the tab asks once), and a listed notice is read
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Calls made for other tabs are filtered out by their source; 2 is the source the notice
        // was filed under.
        assertEquals(1, server.calls("getNotificationList").stream().filter(c -> ((NotificationListReq) c.request).iSrc == 2).count());
        users.doGetUnreadMsg();
        waitFor(() -> users.getUnreadMsgCount() == 0);
        assertEquals(0, users.getUnreadMsgCount());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
