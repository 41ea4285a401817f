/*
 * Static recording defaults shared across the camera package: the output path and directory,
 * quality, duration bounds, a beauty flag, and a default frame size chosen by device class.
 */
package com.bi.minivideo.main.camera;

import com.bi.utils.DeviceUtils2;

public class VideoRecordConstants {

    public static class DefaultRecordConfig {
    }

    public interface PlayType {
    }

    public enum VideoPlayType{
        NORMAL;
    }

    public interface VideoResource {
    }

    public static String recordPath = "";
    public static String recordDir = "";

    public static int defaultQuality = 2;
    public static int minDuration = 13;
    public static int maxDuration = 20;

    /**
     * High-end devices get 720x1280 and others get 576x1024; both pairs have a 9:16 ratio
     * (0.5625).
     */
    public static int getDefaultWidth() {
        return DeviceUtils2.isHighEndDevice() ? 720 : 576;
    }

    public static int getDefaultHeight() {
        return DeviceUtils2.isHighEndDevice()? 1280 : 1024;
    }

    public static boolean enableBeauty = true;
}
