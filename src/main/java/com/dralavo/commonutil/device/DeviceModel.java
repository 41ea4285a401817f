/*
 * Tests the device model, read once at class load, for "SM" or "Galaxy".
 */
package com.dralavo.commonutil.device;

import android.os.Build;

/**
 * 设备信息
 *
 */
public class DeviceModel {

    private static String model = Build.MODEL;

    /**判断是否为三星*/
    public static boolean isSamsung() {
        return model.contains("SM") || model.contains("Galaxy");
    }

}
