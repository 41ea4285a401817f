// Stand-in for the ymr video SDK (com.zalsaza, not served): its system info; a() is the device's model name.
package com.zalsaza.toolbox.sys;

import android.os.Build;

public class d {
    public static String a() {
        return Build.MODEL;
    }
}
