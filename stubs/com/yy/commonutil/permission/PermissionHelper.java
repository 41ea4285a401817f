// Stand-in for the YY common-util SDK's permission groups (com.yy.commonutil.permission.PermissionHelper):
// whether a group is granted; group 3 is storage (reading and writing files).
package com.yy.commonutil.permission;

import android.Manifest;
import android.app.Activity;

public final class PermissionHelper {
    public static final int STORAGE = 3;

    private PermissionHelper() {
    }

    public static boolean hasPermission(Activity activity, int group) {
        if (group == STORAGE) {
            return PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return false;
    }
}
