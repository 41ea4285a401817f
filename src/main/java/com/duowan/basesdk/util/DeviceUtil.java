package com.duowan.basesdk.util;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DeviceUtils;

/**
 * The device id: the Android id, else the serial.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceId() {
        String id = DeviceUtils.getAndroidID(BasicConfig.getInstance().getAppContext());
        if (id == null || id.isEmpty()) {
            id = DeviceUtils.getDeviceSerial();
        }
        return id;
    }
}
