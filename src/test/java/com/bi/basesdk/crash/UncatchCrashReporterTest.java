/*
 * Reads the session and crash counters kept in AppPreferences, sends shutdown events and two crash
 * events through onCrashEvent, and checks how each counter moves.
 */
package com.bi.basesdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bi.basesdk.pref.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start opens a session; a clean end (shutdown) closes it once, a caught crash is counted. */
@RunWith(RobolectricTestRunner.class)
public class UncatchCrashReporterTest {

    @Test
    public void aSessionEndsOnceAndACrashIsCounted() {
        AppPreferences prefs = AppPreferences.getInstance();
        int open = prefs.getInt("uncatch_crash_flag");
        assertTrue("the app's start opens a session", open >= 1);

        UncatchCrashReporter.onCrashEvent(5, null); // device shutdown
        assertEquals(open - 1, prefs.getInt("uncatch_crash_flag"));
        UncatchCrashReporter.onCrashEvent(5, null);
        assertEquals("an ended session is not ended twice", open - 1, prefs.getInt("uncatch_crash_flag"));

        int crashes = prefs.getInt("java_catch_crash_flag");
        // Across event 1 (with the application) and event 2 (with an exception), the crash counter
        // is expected to rise by exactly one in all.
        UncatchCrashReporter.onCrashEvent(1, org.robolectric.RuntimeEnvironment.getApplication());
        UncatchCrashReporter.onCrashEvent(2, new RuntimeException("boom"));
        // Math.max makes the expected count start from zero when the stored value reads below
        // zero.
        assertEquals(Math.max(crashes, 0) + 1, prefs.getInt("java_catch_crash_flag"));
    }
}
