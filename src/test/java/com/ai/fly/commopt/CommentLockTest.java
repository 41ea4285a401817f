package com.ai.fly.commopt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.dralavo.arch.ArchInitProvider;
import com.dralavo.arch.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * FLY-COMMOPT's comment lock: a locked comment asks for a rating; rating opens the store and
 * unlocks that comment for good, so the dialog does not come back.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentLockTest {

    @Test
    public void ratingUnlocksTheCommentForGood() {
        // Android creates the app's providers at its start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommOptExtService commOpt = ComponentRegistry.getComponent(CommOptExtService.class);
        assertFalse(commOpt.checkCommentUnLock("77"));

        commOpt.showCommentLockDialog(activity, "77");
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.box_alert_dialog_ok_btn).performClick();

        assertTrue(commOpt.checkCommentUnLock("77"));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.reset();
        commOpt.showCommentLockDialog(activity, "77");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
