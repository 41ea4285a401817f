/*
 * Uses the same signed-in setup as the more dialog test against the shared SodaServer. It also
 * registers the share module's Darts factory and builds one AboutActivity per test as host. open()
 * shows the sheet for a video with a given resid and owner uid and records every action code the
 * sheet reports into actions. actions() lays out the sheet's row and maps each button's label to
 * its view, and clickAction() clicks one by string resource. Owner 9 is the signed-in uid and
 * owner 12 is another user.
 */
package com.duowan.minivideo.main.play.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.event.VideoDeletedEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.share$$$DartsFactory$$$008a801d88b36b83197a145d05494c81;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The share sheet of a video copies its link, reports another's video, and on one's own
 * video deletes it on the server after confirming.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class VideoShareDialogTest {
    private SodaServer server;
    private AboutActivity activity;
    /**
     * Filled through the actions::add callback given to show, in the order the codes arrive. The
     * delete test reads only the last one.
     */
    private final List<Integer> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        // as SodaApplication registers the modules' implementations
        DartsApi.init(new DartsFactory[]{new share$$$DartsFactory$$$008a801d88b36b83197a145d05494c81()});
        server = SharedSodaServer.get();
        server.addAccount(9L, "sign-9");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        PreferenceStore.getInstance().putLong("account_uid", 9L);
        PreferenceStore.getInstance().putString("account_sign", "sign-9");
        // Built after the account is stored, so the sheet opened on it sees uid 9 signed in.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the stored uid after each test, so uid 9 does not stay in the preference store
        // for whatever runs next.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
    }

    private VideoShareDialog open(long resid, long owner) {
        VideoInfoResp video = new VideoInfoResp();
        video.resid = resid;
        video.uid = owner;
        // The anonymous PlayerLoadListener overrides nothing. The two boolean arguments are passed
        // as they stand.
        VideoShareDialog.Companion.show(video, activity, true, actions::add, false, new PlayerLoadListener() {
        });
        // The show is committed only when the main looper runs, so the fragment can be looked up
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if no fragment was added under "tag_share_dialog", and the caller then
        // fails on first use.
        return (VideoShareDialog) activity.getSupportFragmentManager().findFragmentByTag("tag_share_dialog");
    }

    /** The sheet's action buttons by their label. */
    private Map<String, TextView> actions(VideoShareDialog sheet) {
        RecyclerView row = sheet.getView().findViewById(R.id.actionsRecycleView);
        // A RecyclerView creates its child views only on measure and layout: width exactly 1080,
        // height at most 400. Only the buttons laid out in that space are found.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        Map<String, TextView> found = new HashMap<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView item = (TextView) row.getChildAt(i);
            // Keyed by the visible label. If two buttons had the same label, the later one would
            // replace the earlier.
            found.put(item.getText().toString(), item);
        }
        return found;
    }

    private void clickAction(VideoShareDialog sheet, int text) {
        // If no button has the label, get returns null and the click throws. Idling afterwards
        // runs what the click posted.
        actions(sheet).get(activity.getString(text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyLinkPutsTheVideosLinkOnTheClipboard() {
        // Resid 55 owned by uid 12, not the signed-in 9, so the sheet treats it as another's
        // video.
        VideoShareDialog sheet = open(55L, 12L);
        // another's video can be reported, not deleted
        assertTrue(actions(sheet).containsKey(activity.getString(R.string.share_action_report)));
        assertFalse(actions(sheet).containsKey(activity.getString(R.string.share_action_delete)));

        clickAction(sheet, R.string.share_action_link);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link must end with the server's domain followed by video/preview?resid=55. The
        // assertion message shows the copied text.
        assertTrue(text, text.endsWith(server.domain() + "video/preview?resid=55"));
        // Copying the link also dismisses the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void anothersVideoIsReportedToTheServer() throws Exception {
        // The report action sends the video to the server under the signed-in account.
        server.addVideo(79L, 12L);
        clickAction(open(79L, 12L), R.string.share_action_report);
        // Polls up to 200 times at 20 ms until a report for resid 79 appears. equals(79L) compares
        // with a Long, so the server must store resid as a Long for it to match.
        for (int i = 0; i < 200 && server.videoReports().stream().noneMatch(r -> r.get("resid").equals(79L)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The report must carry both the video and uid 9, the account stored in setUp.
        assertTrue(server.videoReports().stream().anyMatch(r -> r.get("resid").equals(79L) && r.get("uid").equals(9L)));
    }

    @Test
    public void ownVideoIsDeletedAfterConfirming() throws Exception {
        // Owner 9 makes video 78 the signed-in user's own, which the sheet shows with delete
        // instead of report.
        server.addVideo(78L, 9L);
        List<Long> deleted = new ArrayList<>();
        Disposable d = EventBus.getDefault().toObservable(VideoDeletedEvent.class).subscribe(e -> deleted.add(e.resId));
        VideoShareDialog sheet = open(78L, 9L);
        assertFalse(actions(sheet).containsKey(activity.getString(R.string.share_action_report)));

        clickAction(sheet, R.string.share_action_delete);
        // The delete button does not delete at once. It opens a confirmation whose title is the
        // delete_video string.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_video), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the event the same way as the more dialog test: up to 200 rounds of 20 ms,
        // idling the main looper each round.
        for (int i = 0; i < 200 && deleted.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        d.dispose();

        assertEquals(1, deleted.size());
        assertFalse(server.hasVideo(78L));
        // After the delete, the last code the sheet passed to the callback must be 3.
        assertEquals(3, (int) actions.get(actions.size() - 1));
        assertFalse(sheet.isAdded());
    }
}
