// Stand-in for the YY mobile framework's device facts (com.yy.mobile.util.DeviceUtils).
package com.yy.mobile.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The locale as a web page expects it, e.g. "en-US". */
    public static String getLocaleStringForWeb() {
        Locale l = Locale.getDefault();
        return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
