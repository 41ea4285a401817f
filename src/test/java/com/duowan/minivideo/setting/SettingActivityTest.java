/*
 * Drives the settings screen under Robolectric by clicking its rows and checking what follows.
 * Before building SettingActivity through its full lifecycle, each test sets the app state status
 * to 1 and points BasicConfig at the Robolectric application. The logout test creates a login by
 * storing a uid in the preference store. It then clicks the logout row, confirms the newest alert
 * dialog, and expects the account to be gone and the screen to be finishing. The about test stores
 * no uid, so it expects the logout row to be hidden, and it checks both the started intent and the
 * recorded statistics event.
 */
package com.duowan.minivideo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A logged-in user logs out from the settings screen after confirming.
 * The settings entries are reported to the statistics SDK as they are tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SettingActivityTest {

    @Test
    public void confirmedLogoutForgetsAccount() {
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // Storing a nonzero uid under account_uid is enough for AccountHelper to report a login,
        // as the next assertion confirms before the screen is built.
        PreferenceStore.getInstance().putLong("account_uid", 1234L);
        assertTrue(AccountHelper.isLoggedIn());

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = activity.findViewById(R.id.ll_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Idling the main looper runs the work the click posted, so the dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms the logout, and the second idle lets the posted logout and
        // finish run before the two assertions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountHelper.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutTapOpensAboutAndIsReported() {
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // This test stores no uid, so the logout row starts out hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_logout).getVisibility());

        activity.findViewById(R.id.ll_about).performClick();
        // getNextStartedActivity only returns the intent the about click started; AboutActivity
        // itself is never built here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
        // The event id is matched exactly as the statistics SDK recorded it.
        assertTrue(HiidoSDK.instance().getReportedEvents().contains("0/20402/0003"));
    }
}
