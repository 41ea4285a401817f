/*
 * Holds the shared value types of the video record API: enums for camera data format, facing,
 * flash mode, camera state and resolution mode, and small holders for camera info, a size and a
 * size config. Facing, flash mode and state carry an int code read through getValue, and a static
 * map gives each flash mode its text name.
 */
package com.zalsaza.api.videorecord;

import java.util.HashMap;

public class CameraDataUtils {
    public enum CameraDataFormat {
        CameraDataUnknown,
        CameraDataNV21,
        CameraDataGray8,
        CameraDataRGBA8888,
        CameraDataYUV_888_Skip1
    };

    public enum CameraFacing {
        /**
         * Codes differ from ordinals: unknown is -1, back is 0 and front is 1.
         */
        FacingUnknown(-1), FacingBack(0), FacingFront(1);

        private final int value;
        private CameraFacing(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }

    public static class CameraInfo {
        public CameraFacing facing = CameraFacing.FacingUnknown;
        public int rotation = 0;
    };

    public static class CameraSize {
        public int width;
        public int height;

        public CameraSize(int with, int height) {
            this.width = with;
            this.height = height;
        }

        /**
         * A null source leaves both fields at 0, so toString then gives 0x0.
         */
        public CameraSize(CameraSize source) {
            if (source != null) {
                this.width = source.width;
                this.height = source.height;
            }
        }

        @Override
        public String toString() {
            return this.width + "x" + this.height;
        }      
    };
    
    public static class CameraSizeConfig {
        public int left = 0;
        /**
         * Defaults are a 720 by 1280 size at left offset 0 in precise mode.
         */
        public int width = 720;
        public int height = 1280;
        public CameraResolutionMode resolutionMode = CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
    };

    public static enum FlashMode
    {
        FlashOff(0), FlashOn(1), FlashTorch(2), FlashAuto(3), FlashRedEye(4);

        private final int value;

        private FlashMode(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    };

    public static enum CameraState
    {
        CameraStateClosed(0), CameraStateOpen(1), CameraStatePreview(2);

        private final int value;

        private CameraState(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    };
    /**
     * The static block fills it once, with one entry per FlashMode constant, e.g. FlashRedEye maps
     * to red-eye; the map itself stays public and mutable.
     */
    public static final HashMap<FlashMode, String> flashModeNames = new HashMap<FlashMode, String>();

    static {
        flashModeNames.put(FlashMode.FlashOff, "off");
        flashModeNames.put(FlashMode.FlashOn, "on");
        flashModeNames.put(FlashMode.FlashTorch, "torch");
        flashModeNames.put(FlashMode.FlashAuto, "auto");
        flashModeNames.put(FlashMode.FlashRedEye, "red-eye");
    };
    
    public enum CameraResolutionMode {
        CAMERA_RESOLUTION_PRECISE_MODE,

        CAMERA_RESOLUTION_RANGE_MODE
    };
}
