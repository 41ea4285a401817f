// Stand-in for the YY mobile framework's process helpers (com.yy.mobile.util.AppHelperUtils).
package com.yy.mobile.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class AppHelperUtils {
    private AppHelperUtils() {
    }

    /** The current process's name, from the activity manager, else the application's. */
    public static String getProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }
}
