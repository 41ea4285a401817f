/*
 * Checks, under Robolectric, that a date-time launcher built without a 24-hour choice opens its
 * time step in 24-hour view when the system clock setting says 24. The test writes the setting,
 * shows the launcher with show3, and drains the main looper so the date dialog appears. It then
 * confirms the date, drains again, and reads the time dialog that followed.
 */
package com.dralavo.widget.datepicker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideDateTimeLauncherTest {

    @Test
    public void withoutA24HourChoiceTheTimeStepFollowsTheSystemSetting() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The setting is written before the launcher is shown, so anything that reads it later
        // sees "24", the value the platform uses for a 24-hour clock.
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");

        new SlideDateTimeLauncher.Builder(activity.getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateSet(Date date) {
                    }
                })
                .build()
                .show3();
        // Draining the looper lets the dialog shown through the fragment manager appear, so
        // getLatestDialog returns the date dialog.
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(timeDialog).getIs24HourView());
    }
}
