// Stand-in for the ymr video SDK's log helper (com.zalsaza, not served): writes to android.util.Log.
package com.zalsaza.toolbox.log;

import android.util.Log;

public class LogUtil {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
