/*
 * Opens the anchor's own page from the home screen through IMyPersonService, with a local
 * CallmeServer answering requests. The tests check that the income page shows only today's figures
 * from the backend's items, and that the settings offer an update read from AppConfig and open its
 * address. They also check that the team income page still fills its list after being popped
 * before the backend answered. openMyPage is package-visible so other personal tests can reuse it.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.personal.activity.MyActivity;
import com.dorvarex.callme.personal.api.IMyPersonService;
import com.dorvarex.callme.personal.fragment.TeamIncomeFragment;
import com.dorvarex.hostclient.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.athena.auth.api.AuthModel;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.ServiceAxis;

/** The anchor's own page (IMyPersonService.toMy) shows the day's income from the backend, and its settings check for an update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class IncomeTest {

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    /** Runs the main thread's queue until the view shows text (the backend answers from another thread). */
    private static void idleUntilText(TextView view) throws InterruptedException {
        // Tries up to 200 times, 20 ms apart, about four seconds, and returns quietly if the text
        // never appears.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The anchor's own page, opened from the home through IMyPersonService. */
    static MyActivity openMyPage(String phone) throws InterruptedException {
        HomeActivity home = CallmeStartTest.openHome(phone);
        ServiceAxis.getService(IMyPersonService.class).toMy(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The started intent is assumed to target MyActivity; the activity is built from it and
        // set up.
        return Robolectric.buildActivity(MyActivity.class, started).setup().get();
    }

    @Test
    public void theIncomePageShowsTodaysCallsAndGifts() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        MyActivity my = openMyPage("9000000101");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // 86400000 ms is one day, so this is yesterday's date in the same yyyyMMdd form. Both
        // dates go into the JSON as bare numbers.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Yesterday's item, with income 50, is there so the page must pick today's item: the
        // expected 120 excludes both 50 and the sum 170.
        server.putAchievement(AuthModel.getUid(), "{\"items\":[{\"date\":" + yesterday + ",\"income\":50},{\"date\":" + today
                + ",\"totalBeCall\":4,\"totalAccept\":3,\"income\":120,\"duration\":3725}]}");

        my.findViewById(R.id.my_incoming_item_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView gifts = my.findViewById(R.id.gift_income_value_tv);
        idleUntilText(gifts);

        assertEquals("120", gifts.getText().toString());
        // The rate is accepted over received calls: 3 of 4 gives "75.00%".
        assertEquals("75.00%", ((TextView) my.findViewById(R.id.response_rate_value_tv)).getText().toString());
        // The duration of 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
        assertEquals("1:02:05", ((TextView) my.findViewById(R.id.video_call_duration_value_tv)).getText().toString());
    }

    @Test
    public void theSettingsOfferANewerVersion() throws InterruptedException {
        CallmeServer.start(BuildConfig.service_appid_product);
        MyActivity my = openMyPage("9000000102");
        // The update values are set after the page opens and are read when the update button is
        // tapped.
        AppConfig.put("update_version_code", "999999");
        AppConfig.put("update_url", "https://example.org/callme.apk");

        my.findViewById(R.id.my_settings_item_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        my.findViewById(R.id.person_update_item_btn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the dialog's positive button is expected to start an intent whose data is
        // exactly the configured update address.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(my).getNextStartedActivity();
        assertEquals("https://example.org/callme.apk", download.getDataString());
    }

    @Test
    public void closingTheTeamIncomePageBeforeItsAnswerKeepsTheAppRunning() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        MyActivity my = openMyPage("9000000103");
        server.putTeamAchievement(AuthModel.getUid(), "{\"memberAchievements\":[{\"uid\":7,\"nickname\":\"Ravi\","
                + "\"totalBeCall\":2,\"totalAccept\":1,\"income\":30,\"duration\":60}]}");

        // the page is closed before the backend's answer is handled
        my.findViewById(R.id.my_team_incoming_item_btn).performClick();
        // executePendingTransactions attaches the team fragment so it can be found by its tag.
        // popBackStackImmediate then removes it before the backend's answer is handled.
        my.getSupportFragmentManager().executePendingTransactions();
        TeamIncomeFragment team = (TeamIncomeFragment) my.getSupportFragmentManager().findFragmentByTag("TeamIncomeFragment");
        my.getSupportFragmentManager().popBackStackImmediate();
        // Even after the fragment is popped, the answer still fills its list, with the one member
        // stored above, and nothing crashes.
        for (int i = 0; i < 200 && team.getTeamList().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, team.getTeamList().size());
    }
}
