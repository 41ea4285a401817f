package com.duowan.minivideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Names for the files this device records.
 */
public final class DeviceUtils2 {
    private DeviceUtils2() {
    }

    /** What a new draft keeps of the device it is made on. */
    public static String getDraftExtra() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
    }

    /** A new recording's file name: the time it starts and a random part, so no two are alike. */
    public static String generateVideoFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "video_" + time + "_" + UUID.randomUUID().toString().substring(0, 8);
    }
}
