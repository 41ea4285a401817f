/*
 * Drives the settings screen, reached through its registered SettingService, into the debug
 * screen. Each screen is built by hand from the intent the previous screen started, because
 * Robolectric records started activities instead of launching them. The hidden debug row is
 * unlocked with taps on the logo and a passphrase dialog, and findEditText locates that dialog's
 * input field.
 */
package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ai.fly.R;
import com.ai.fly.settings.local.LocalSettingActivity;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.EnvSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Twenty taps on the settings logo and the passphrase show the debug entry; the debug
 * screen switches to the test environment and opens the country and language settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugEntryTest {

    /**
     * Searches the view tree depth first and returns the first EditText it meets, or null when the
     * subtree holds none, so the test needs no id for the dialog's field.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePassphraseOpensTheDebugScreenWhichSwitchesTheEnvironment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(SettingService.class).gotoSetting(host);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        View debugEntry = setting.findViewById(R.id.mDebugLayout);
        // The debug row starts hidden, so the later VISIBLE check proves that the unlock changed
        // it.
        assertEquals(View.GONE, debugEntry.getVisibility());
        for (int i = 0; i < 20; i++) {
            setting.findViewById(R.id.mLogoIv).performClick();
        }
        // The twentieth tap is expected to have shown the passphrase dialog, which is taken as the
        // latest dialog Robolectric recorded.
        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(unlock.getWindow().getDecorView()).setText("happy@vfly");
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect may be posted to the main looper, so the looper is drained
        // before the row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, debugEntry.getVisibility());

        debugEntry.performClick();
        Intent debugIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debugIntent.getComponent().getClassName());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, debugIntent).setup().get();
        // The check compares the environment before and after the click, so it holds whichever
        // environment the run starts in.
        boolean wasTest = EnvSwitcher.isTestEnv();
        debug.findViewById(R.id.mTestSwitcherLayout).performClick();
        assertTrue(wasTest != EnvSwitcher.isTestEnv());

        debug.findViewById(R.id.mDebugCountryLayout).performClick();
        assertEquals(LocalSettingActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }
}
