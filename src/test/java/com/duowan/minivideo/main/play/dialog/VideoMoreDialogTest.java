/*
 * Runs under Robolectric against the shared in-process SodaServer. setUp registers account 9 with
 * its sign on the server, points the Test data domain at the server, and stores the same uid and
 * sign in PreferenceStore, so requests go out as that account. The test shows the more dialog over
 * an AboutActivity for a video that account owns, clicks delete, and confirms. It then polls until
 * a VideoDeletedEvent arrives and checks the event, the server and the dialog.
 */
package com.duowan.minivideo.main.play.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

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
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The more menu of one's own video deletes it on the server after confirming, and
 * tells the screens that show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class VideoMoreDialogTest {
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // Status 1 marks the app as started, so the activity built in the test does not restart
        // the app.
        AppStateManager.getInstance().setStatus(1);
        server = SharedSodaServer.get();
        server.addAccount(9L, "sign-9");
        // The server's domain is set on the Test setting before that setting is applied to Env.
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // The stored uid and sign must match the pair added to the server just above, 9 and
        // "sign-9".
        PreferenceStore.getInstance().putLong("account_uid", 9L);
        PreferenceStore.getInstance().putString("account_sign", "sign-9");
    }


    @Test
    public void confirmedDeleteRemovesVideo() throws Exception {
        // Video 77 is owned by uid 9, the signed-in uid, so it is one's own video.
        server.addVideo(77L, 9L);
        VideoInfoResp video = new VideoInfoResp();
        video.resid = 77L;
        List<Long> deleted = new ArrayList<>();
        // The subscription is made before any click so the event cannot be missed, and it collects
        // each deleted resId in order.
        Disposable d = EventBus.getDefault().toObservable(VideoDeletedEvent.class).subscribe(e -> deleted.add(e.resId));

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        VideoMoreDialog more = new VideoMoreDialog();
        more.setVideoInfo(video);
        more.setResId(77L);
        more.show(activity.getSupportFragmentManager(), "more");
        // Idling the main looper runs the pending show transaction, so getDialog() has a view to
        // search.
        shadowOf(Looper.getMainLooper()).idle();

        more.getDialog().findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is taken as the most recent AlertDialog that Robolectric saw shown.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_video), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polls up to 200 times at 20 ms, about 4 seconds, and idles the looper each round so
        // main-thread callbacks of the delete request can run. It stops at the first event.
        for (int i = 0; i < 200 && deleted.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The global EventBus outlives this test, so the subscriber is removed before the
        // assertions run.
        d.dispose();
        assertEquals(1, deleted.size());
        assertEquals(77L, (long) deleted.get(0));
        assertFalse(server.hasVideo(77L));
        // The dialog counts as dismissed if it is still being removed or has already left its
        // activity.
        assertTrue(more.isRemoving() || !more.isAdded());
    }
}
