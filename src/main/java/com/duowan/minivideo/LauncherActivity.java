package com.duowan.minivideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.duowan.basesdk.pref.PreferenceStore;
import com.yy.mobile.util.log.MLog;

/**
 * The app's launch screen. It opens the main screen with the launching intent (its link and
 * extras, and CATEGORY_LAUNCHER, which lets the main screen offer draft recovery), and on top of
 * it the splash, or on the first run the permission guide, which goes on to recording. It then
 * finishes, so it never stays in the back stack.
 */
public class LauncherActivity extends Activity {
    static final String MAIN_ACTIVITY = "com.duowan.minivideo.community.MainActivity";
    static final String SPLASH_ACTIVITY = "com.duowan.minivideo.SplashActivity";
    static final String GUIDE_ACTIVITY = "com.duowan.minivideo.GuideActivity";
    static final String KEY_GUIDE_SHOWN = "launcher_guide_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent();
        MLog.info("LauncherActivity", "onCreate intent: %s", launch);

        // A start forwarded by SchemeLaunchActivity came from outside the app: the splash then
        // steps aside for the link.
        if (launch.getBooleanExtra("FROM_SCHEME_LAUNCH_ACTIVITY", false)) {
            PreferenceStore.getInstance().putBoolean("Source_From_Outer_Intent", true);
        }

        Intent main = new Intent(launch);
        main.setClassName(this, MAIN_ACTIVITY);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent top = new Intent(launch);
        top.setFlags(0);
        boolean firstRun = !PreferenceStore.getInstance().getBoolean(KEY_GUIDE_SHOWN, false);
        if (firstRun) {
            PreferenceStore.getInstance().putBoolean(KEY_GUIDE_SHOWN, true);
            top.setClassName(this, GUIDE_ACTIVITY);
        } else {
            top.setClassName(this, SPLASH_ACTIVITY);
        }
        startActivities(new Intent[]{main, top});
        finish();
    }
}
