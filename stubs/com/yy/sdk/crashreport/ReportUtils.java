// Stand-in for the YY crash report SDK's utilities (com.yy.sdk.crashreport): the app context it was
// started with (here the running app's).
package com.yy.sdk.crashreport;

import android.content.Context;

import tv.athena.util.AppContextHolder;

public class ReportUtils {
    public static Context getAppContext() {
        return AppContextHolder.getAppContext();
    }
}
