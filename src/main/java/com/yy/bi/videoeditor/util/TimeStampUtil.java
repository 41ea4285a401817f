/*
 * Returns the current local time as yyyyMMdd-HHmmss text, building a new formatter on every call.
 */
package com.yy.bi.videoeditor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeStampUtil {
    public static String formatNowTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        Date date = new Date();
        return format.format(date);
    }
}
