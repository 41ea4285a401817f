/*
 * Reports whether a call came too soon after the previous one, using shared static state. Every
 * call records the current time, so even a call reported as too frequent restarts the window.
 */
package com.bi.musicstore.music.util;

public class ClickThrottle {

  private final static long TIME_FREQUENT_CALL_MS = 500L;
  private static long lastCallTime;
  private static String detailUrlPrefix = "ymobile://Shenqu/TinyVideo/Detail/";

  public static boolean isTooFrequent() {
    return isTooFrequent(TIME_FREQUENT_CALL_MS);
  }

  public static boolean isTooFrequent(long limitTime) {
    long CurrentTimeMillis = System.currentTimeMillis();
    long internal = CurrentTimeMillis - lastCallTime;
    lastCallTime = CurrentTimeMillis;
    // Two calls in the same millisecond give an interval of zero and are not reported as too
    // frequent.
    return 0 < internal && internal < limitTime;
  }

}
