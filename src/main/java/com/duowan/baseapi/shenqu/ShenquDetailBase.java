package com.duowan.baseapi.shenqu;

/**
 * A video ("shenqu") entry as the detail screen shows it.
 */
public interface ShenquDetailBase {
}
