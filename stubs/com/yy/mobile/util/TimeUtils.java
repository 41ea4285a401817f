// Stand-in for the YY mobile framework's time helpers (com.yy.mobile.util.TimeUtils). The format
// pattern names its fields as words: "year-mon-day hour:min:sec".
package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** Formats a time in milliseconds, or in seconds when it is below 10^11. */
    public static String getFormatTimeString(long time, String pattern) {
        if (time <= 0 || pattern == null) {
            return "";
        }
        long millis = time < 100000000000L ? time * 1000 : time;
        String javaPattern = pattern.replace("year", "yyyy").replace("mon", "MM").replace("day", "dd")
                .replace("hour", "HH").replace("min", "mm").replace("sec", "ss");
        return new SimpleDateFormat(javaPattern, Locale.US).format(new Date(millis));
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Today's date in Beijing (UTC+8), as yyyy-MM-dd. */
    public static String getBeijingTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date());
    }

    /**
     * True when both instants fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        c1.setTimeInMillis(time1);
        java.util.Calendar c2 = java.util.Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(java.util.Calendar.YEAR) == c2.get(java.util.Calendar.YEAR)
                && c1.get(java.util.Calendar.DAY_OF_YEAR) == c2.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
