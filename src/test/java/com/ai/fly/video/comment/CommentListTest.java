/*
 * Seeds a local FlyServer with an account, one moment, and comments on that moment and on the next
 * id. It then logs in, opens the moment's preview through VideoService, and opens the comment
 * sheet with openSheet. The sheet's count and adapter are checked against this moment's two
 * comments. Then the first row is long-pressed, deleted from the options fragment and confirmed in
 * the alert dialog. Network replies and UI updates are driven by alternating real sleeps with
 * main-looper steps, and each wait is bounded by five seconds.
 */
package com.ai.fly.video.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.login.LoginService;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.ai.fly.video.preview.VideoPreviewFragment;
import com.dralavo.arch.ComponentRegistry;

import java.time.Duration;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The comment sheet of a moment, opened from its preview, counts and lists the
 * comments the backend holds for it, and only for it; a signed-in user deletes her own comment
 * from its options.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theSheetListsTheMomentsComments() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addAccount("google-1", 101, "Ann", "");
        assertTrue(ComponentRegistry.getComponent(LoginService.class).login(2, "google-1", "id-token", null)
                .blockingFirst().success);
        VideoBase video = new VideoBase();
        video.sVideoUrl = "http://test-upload.example/files/bob.mp4";
        // The moment belongs to user 102, so only the comment by 101 is the signed-in user's own.
        long momId = server.addMoment(102, 0, video).lMomId;
        server.addComment(momId, 101, "Ann", "so funny");
        // momId + 1 is another moment's id, so this comment must be neither counted nor listed.
        server.addComment(momId + 1, 102, "Bob", "another video");
        server.addComment(momId, 103, "Cid", "again!");

        // the moment opened by its id; its comment button opens the sheet, which counts its comments
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that VideoService starts is recorded on the host and then used to build the
        // preview by hand.
        ComponentRegistry.getComponent(VideoService.class)
                .startVideoPreviewActivity(host, momId, 0, "source_from_single", "enter_from_share", -1);
        AppCompatActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        CommentListDialog sheet = openSheet(preview);
        TextView count = sheet.requireView().findViewById(R.id.tv_comment_count);
        // Two of the three comments belong to this moment, so the count reads "2 comments" and the
        // list holds them in the order they were added.
        assertEquals("2 comments", count.getText().toString());
        RecyclerView list = sheet.requireView().findViewById(R.id.rv_comment_list);
        CommentListAdapter adapter = (CommentListAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("so funny", adapter.getData().get(0).sContent);
        assertEquals("Cid", adapter.getData().get(1).sNickname);

        // Ann deletes her own comment: a long press, Delete, then the confirm button; the backend drops it
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options dialog is a child fragment of the sheet and is found by its tag.
        Fragment options = sheet.getChildFragmentManager().findFragmentByTag("VideoCommentOptionDialogFragment");
        options.requireView().findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count is polled until the backend's removal comes back, and the server must have
        // received exactly one removeComment call.
        long end = System.currentTimeMillis() + 5000;
        while (!count.getText().toString().equals("1 comments") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, server.calls("removeComment").size());
        assertEquals("1 comments", count.getText().toString());
        // Once Ann's comment is removed, the remaining comment, Cid's, moves to the first row.
        assertEquals("again!", adapter.getData().get(0).sContent);
    }

    /** Opens the moment's comment sheet from the preview's comment button and waits (up to 5 s) for its list. */
    private static CommentListDialog openSheet(AppCompatActivity preview) throws InterruptedException {
        // One deadline covers both waits in this method, so the five seconds are shared between
        // them rather than given to each.
        long end = System.currentTimeMillis() + 5000;
        // The comment button is clicked only once a VideoPreviewFragment has its view, since the
        // button is looked up among the preview's views.
        while (preview.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof VideoPreviewFragment
                && f.getView() != null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        preview.findViewById(R.id.commentIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommentListDialog sheet = (CommentListDialog) preview.getSupportFragmentManager()
                .findFragmentByTag("commentBottomSheetDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        CommentListAdapter adapter = (CommentListAdapter) ((RecyclerView) sheet.requireView()
                .findViewById(R.id.rv_comment_list)).getAdapter();
        // Returns when the deadline passes even if the list is still empty, leaving the caller's
        // asserts to report it.
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return sheet;
    }
}
