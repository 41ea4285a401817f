package com.yy.bimodule.musiccropper.core;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public class CropUtils {

    /**
     * A drawable of this app as a Fresco "res" uri.
     */
    public static Uri resourceUri(Context context, int resId) {
        return new Uri.Builder().scheme("res").authority(context.getPackageName()).path(String.valueOf(resId)).build();
    }

    /**
     * Milliseconds as minutes:seconds, e.g. 75000 gives "01:15".
     */
    public static String formatDuration(Context context, long durationMs) {
        long seconds = durationMs / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
