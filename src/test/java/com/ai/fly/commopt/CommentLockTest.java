/*
 * Exercises the comment-option service from the component registry in two ways. The first test
 * checks that comment 77 starts locked. Pressing OK in its lock dialog must unlock it and start
 * another activity, and after the dialog record is reset, a second request for the same comment
 * must show nothing. The second test seeds the test backend with one pop-up message, hands the
 * service an activity, triggers the check and polls until some dialog appears.
 */
package com.ai.fly.commopt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.base.wup.VF.PopMsgBase;
import com.dralavo.arch.ComponentRegistry;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comment lock: a locked comment asks for a rating; rating opens the store and
 * unlocks that comment for good, so the dialog does not come back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentLockTest {

    @Test
    public void ratingUnlocksTheCommentForGood() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommOptExtService commOpt = ComponentRegistry.getComponent(CommOptExtService.class);
        assertFalse(commOpt.checkCommentUnLock("77"));

        commOpt.showCommentLockDialog(activity, "77");
        // ShadowDialog records the most recently shown dialog, so this is the lock dialog just
        // created.
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.box_alert_dialog_ok_btn).performClick();

        assertTrue(commOpt.checkCommentUnLock("77"));
        // The OK click starts an activity, recorded by the host's shadow rather than launched.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Clearing the record is needed so the null check below proves that no new dialog
        // appeared, rather than finding the earlier one.
        ShadowDialog.reset();
        commOpt.showCommentLockDialog(activity, "77");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The backend's pop-up message (an app to try) shows as a dialog on the main screen's check. */
    @Test
    public void theBackendsPopUpMessageShows() throws Exception {
        FlyServer server = new FlyServer().start();
        try {
            TestEnvironment.use();
            // Only the dialog's appearance is asserted below, not anything built from these
            // message fields.
            server.addPopMsg(new PopMsgBase(5, 1, "http://test-upload.example/files/cover.png", "", "Try it"));
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CommOptExtService commOpt = ComponentRegistry.getComponent(CommOptExtService.class);
            // The activity is handed to the service before the check is triggered.
            commOpt.init(activity);
            commOpt.checkAppShadowShow();
            // Polls in 20 ms steps, advancing the main looper's clock each time, until a dialog is
            // recorded or five seconds pass.
            for (long end = System.currentTimeMillis() + 5000; ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
        }
    }
}
