/*
 * Tests of the comment sheet against the shared SodaServer, with accounts 9 and 11 added in setUp.
 * logIn switches the signed-in account by writing the uid and token preferences, and repository
 * calls are made as whichever account is set at that moment, so comments can be seeded under
 * different authors before the sheet opens. The sheet is shown from a settings activity and
 * checked through its views, through the long-press menu picked by pickFirst, and through the
 * comments and reports the server stores. Two further tests check that the two mention text boxes'
 * length filters cut appended text at their limit.
 */
package com.duowan.minivideo.main.play.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.CommentRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The comment list of a video shows what the server holds; a comment typed there is
 * sent and listed, and a long press deletes one's own comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class CommentListDialogFragmentTest {
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        server = SharedSodaServer.get();
        server.addAccount(9L, "token-9");
        server.addAccount(11L, "token-11");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }


    /**
     * Pairs each uid with the token the server was given for it in setUp.
     */
    private static void logIn(long uid, String token) {
        PreferenceStore.getInstance().putLong("account_uid", uid);
        PreferenceStore.getInstance().putString("account_token", token);
    }

    /**
     * Polls up to 200 rounds of 20 ms, idling the main looper each round, then asserts, so a
     * condition that never holds fails here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listDeleteOwnReportOther() throws Exception {
        logIn(9L, "token-9");
        // "mine" is seeded as uid 9, then "first!" as uid 11; blockingFirst waits for each post,
        // and the test signs back in as 9 before the sheet opens.
        CommentRepository.instance().addComment(505L, "mine", 0, 0).blockingFirst();
        logIn(11L, "token-11");
        CommentRepository.instance().addComment(505L, "first!", 0, 0).blockingFirst();
        logIn(9L, "token-9");

        VideoInfoResp video = new VideoInfoResp();
        video.resid = 505L;
        video.commentCount = 2;
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        CommentListDialogFragment dialog = CommentListDialogFragment.newInstance(video, 1L, 0, 1);
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(R.id.rv_comment);
        // Both the adapter count and the laid-out child count are awaited, since the rows are then
        // read through getChildAt.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() >= 2);
        assertEquals("2 comments", ((TextView) dialog.getView().findViewById(R.id.tv_comment_num)).getText().toString());
        // uid 11's comment is expected in row 0 and uid 9's own comment in row 1.
        assertEquals("first!", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("mine", ((TextView) list.getChildAt(1).findViewById(R.id.tv_comment_content)).getText().toString());

        // A long press on one's own comment offers to delete it.
        list.getChildAt(1).performLongClick();
        pickFirst(activity.getString(R.string.comment_delete));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The deletion is checked on the server too, by querying the video's comments after the
        // list drops to one.
        List<CommentResultRoot.CommentResult> left = CommentRepository.instance().queryComment(505L, 0).blockingFirst().data.getResult().getList();
        assertEquals(1, left.size());
        assertEquals("first!", left.get(0).commentInfo.getComment());
        assertEquals("1 comments", ((TextView) dialog.getView().findViewById(R.id.tv_comment_num)).getText().toString());

        // Another's comment is reported instead.
        list.getChildAt(0).performLongClick();
        // Row 0 now holds uid 11's comment, so the menu's first entry must be report; the server
        // then stores one report whose uid is the reporter, 9.
        pickFirst(activity.getString(R.string.comment_report));
        waitFor(() -> server.commentReports().size() == 1);
        assertEquals(9L, ((Number) server.commentReports().get(0).get("uid")).longValue());
    }

    @Test
    public void commentSentJustBeforeClosingIsKeptAndCounted() throws Exception {
        // The sheet is closed before the server answers a comment sent from it: the comment stays sent and the
        // video counts it.
        logIn(9L, "token-9");
        VideoInfoResp video = new VideoInfoResp();
        video.resid = 506L;
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        CommentListDialogFragment dialog = CommentListDialogFragment.newInstance(video, 1L, 0, 1);
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        ((TextView) dialog.getView().findViewById(R.id.tv_comment)).setText("see you");
        dialog.getView().findViewById(R.id.iv_send).performClick();
        // Dismissing right after the send tap closes the sheet before the server answers;
        // executePendingTransactions finishes the dismissal at once.
        dialog.dismissAllowingStateLoss();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The count is read on the video object passed to newInstance, which must still be updated
        // after the sheet is gone.
        waitFor(() -> video.commentCount == 1);
        List<CommentResultRoot.CommentResult> sent = CommentRepository.instance().queryComment(506L, 0).blockingFirst().data.getResult().getList();
        assertEquals("see you", sent.get(0).commentInfo.getComment());
    }

    // The mention box's length filter takes typed text up to its limit.
    @Test
    public void mentionLengthFilterKeepsTextUpToItsLimit() {
        com.duowan.minivideo.widget.edittext.MentionEditText box =
                new com.duowan.minivideo.widget.edittext.MentionEditText(RuntimeEnvironment.getApplication());
        box.setFilters(new android.text.InputFilter[]{new com.duowan.minivideo.widget.edittext.MentionEditText.LengthLimitFilter(3)});
        // Two appends of two letters against a limit of three: "ab" fits, and of "cd" only "c" is
        // kept, giving "abc".
        box.append("ab");
        box.append("cd");
        assertEquals("abc", box.getText().toString());
    }

    // The creation modules' mention box keeps typed text up to its filter's limit too.
    @Test
    public void biMentionLengthFilterKeepsTextUpToItsLimit() {
        com.bi.minivideo.widget.edittext.MentionEditText box =
                new com.bi.minivideo.widget.edittext.MentionEditText(RuntimeEnvironment.getApplication());
        box.setFilters(new android.text.InputFilter[]{new com.bi.minivideo.widget.edittext.MentionEditText.MentionLengthFilter(3)});
        // Same trace as for the other box: "ab" then "cd" against a limit of three leaves "abc".
        box.append("ab");
        box.append("cd");
        assertEquals("abc", box.getText().toString());
    }

    /**
     * Takes the most recent AlertDialog Robolectric has shown and checks that its first item reads
     * as expected. It then clicks position 0, passing the list's first child row as the clicked
     * view.
     */
    private static void pickFirst(String expected) {
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(expected, items.getAdapter().getItem(0).toString());
        items.performItemClick(items.getChildAt(0), 0, 0);
    }
}
