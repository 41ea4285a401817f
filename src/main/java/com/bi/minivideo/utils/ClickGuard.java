/*
 * Filters out rapid repeated taps with process-wide static timestamps, in two independent
 * channels: isFastClick and isFastClickSecondary.
 */
package com.bi.minivideo.utils;

/**
 * 防快速连击的工具类
 */
public class ClickGuard {

    private static long lastClickTime = 0L;
    private static long lastClickTimeSecondary = 0L;

    private static String detailSchemeUrl = "ymobile://Shenqu/TinyVideo/Detail/";

    /**
     * 防快速点击
     */
    public static boolean isFastClick() {
        return ClickGuard.isFastClick(500);
    }

    public static boolean isFastClick(long limitTime) {
        long curTime = System.currentTimeMillis();
        // A tap is fast only when it comes strictly later than, and less than limitTime ms after,
        // the last accepted tap, so a tap in the same millisecond counts as not fast. The
        // timestamp moves only on accepted taps: with a 500 ms limit, taps at 0, 300 and 600 ms
        // give false, true, false.
        boolean isClick = (0 < curTime - lastClickTime) && (curTime - lastClickTime < limitTime);
        if (!isClick) {
            lastClickTime = curTime;
        }
        return isClick;
    }

    public static boolean isFastClickSecondary() {
        return ClickGuard.isFastClickSecondary(500);
    }

    public static boolean isFastClickSecondary(long limitTime) {

        long curTime = System.currentTimeMillis();
        boolean isClick = (0 < curTime - lastClickTimeSecondary) && (curTime - lastClickTimeSecondary < limitTime);
        // Unlike isFastClick, every call moves the timestamp, so taps every 300 ms with a 500 ms
        // limit keep returning true after the first.
        lastClickTimeSecondary = curTime;
        return isClick;
    }
}
