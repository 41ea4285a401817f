/*
 * Formats a duration in seconds as mm:ss, or as hh:mm:ss once it reaches an hour.
 */
package com.bi.minivideo.utils;

public class TimeFormatUtils {
    /**
     * 返回格式化的视频时间
     *
     * @param duration 时长，单位s
     */
    public static String formatDuration(int duration) {
        if (duration == 0)
            return "00:00";
        // Example: 3725 s gives hours 1, leftSeconds 125, minute 2 and leftSecond 5, so the result
        // is "01:02:05"; 65 s gives "01:05" with no hour field.
        int hours = duration / (3600);
        int leftSeconds = duration - hours * 3600;
        int minute = leftSeconds / 60;
        int leftSecond = leftSeconds - minute * 60;

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(padTwoDigits(hours));
            sb.append(":");
        }

        sb.append(padTwoDigits(minute));
        sb.append(":");
        sb.append(padTwoDigits(leftSecond));
        return sb.toString();
    }

    /**
     * 返回两位数字的string
     * 例如：padTwoDigits(2) 返回"02"
     *
     * @param id 数字
     */
    public static String padTwoDigits(int id) {
        // Values of 10 and above print as they are, so 125 hours gives "125" rather than a
        // two-digit field.
        if (id < 10) {
            return "0" + String.valueOf(id);
        }
        return String.valueOf(id);
    }
}
