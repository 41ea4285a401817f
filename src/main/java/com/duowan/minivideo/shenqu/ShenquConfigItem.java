package com.duowan.minivideo.shenqu;

/**
 * An item of the video lists that the players and pages take.
 */
public interface ShenquConfigItem {
}
