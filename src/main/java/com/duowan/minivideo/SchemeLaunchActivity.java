/*
 * Entry screen for scheme links that decides where a deep-link intent goes and then closes itself.
 * When no task has MainActivity at its base, it sends its own intent on to LauncherActivity,
 * marked with FROM_SCHEME_LAUNCH_ACTIVITY, so the normal start-up path runs first. Otherwise
 * NavigationRouter handles the intent directly.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.duowan.minivideo.community.MainActivity;
import com.duowan.minivideo.navigation.NavigationRouter;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public class SchemeLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.info("SchemeLaunchActivity", "onCreate intent: %s", getIntent());

        // Only the first ten running tasks are checked. A match needs MainActivity as a task's
        // base activity, not just somewhere in its stack.
        if (!isActivityRunning(MainActivity.class)) {
            Intent intent = getIntent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(getPackageName(), LauncherActivity.class.getName()));
            intent.replaceExtras(getIntent());
            intent.setData(getIntent().getData());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true);
            startActivity(intent);
        } else {
            NavigationRouter.INSTANCE.handleIntent(this, getIntent());
        }

        // Runs after both branches, so this screen never stays in the back stack.
        finish();
    }

    private boolean isActivityRunning(Class<?> activityClass) {
        ComponentName componentName =
                new Intent(this, activityClass).resolveActivity(getPackageManager());
        if (componentName != null) {
            ActivityManager activityManager =
                    (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> activitiesList =
                    activityManager.getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo activityInfo : activitiesList) {
                if (activityInfo.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
