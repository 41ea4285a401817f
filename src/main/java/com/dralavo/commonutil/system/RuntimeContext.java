package com.dralavo.commonutil.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Holds the application's context for code that has none at hand. The application hands itself
 * in from attachBaseContext, before any other component runs.
 */
public class RuntimeContext {

    private static Context sContext;
    private static String sProcessName;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        Context app = sContext == null ? null : sContext.getApplicationContext();
        return app != null ? app : sContext;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /**
     * The name of the process this code runs in, looked up once by this process's pid.
     */
    public static String getProcessName() {
        if (sProcessName == null) {
            ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        sProcessName = info.processName;
                    }
                }
            }
            if (sProcessName == null) {
                sProcessName = getAppProcessName();
            }
        }
        return sProcessName;
    }

    /**
     * The name of the application's main process.
     */
    public static String getAppProcessName() {
        return sContext.getApplicationInfo().processName;
    }
}
