// Stand-in for the ymr video SDK (com.zalsaza, not served): its OpenGL ES probe. Reads the
// GLES version the device declares: bit 1 set for GLES 2.0 or later, bit 2 for GLES 3.0 or later.
package com.zalsaza.toolbox.gles.c;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class c {
    public static int a(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        int version = info == null ? 0 : info.reqGlEsVersion;
        int flags = 0;
        if (version >= 0x20000) {
            flags |= 1;
        }
        if (version >= 0x30000) {
            flags |= 2;
        }
        return flags;
    }
}
