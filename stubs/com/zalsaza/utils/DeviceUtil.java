// Stand-in for the media SDK's device helper (com.zalsaza.utils.DeviceUtil): the phone's model name.
package com.zalsaza.utils;

import android.os.Build;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
