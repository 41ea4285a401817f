package com.duowan.minivideo.main.camera;

/**
 * 视频录制常量
 */

public class VideoRecordConstants {
    /**
     * Public, static and non-final, so any caller can change these for the whole process. The
     * paths start empty.
     */
    public static String musicPath = "";
    public static String videoPath = "";
    public static int defaultSpeedIndex = 2;
    public static int maxRecordSeconds = 20;
    public static int maxMaterialCount = 13;
    /** How many cover frames a video of n seconds gets: n times the rate, between the bounds. */
    public static final int MIN_SNAPSHOT_COUNT = 13;
    public static final int SNAPSHOT_COUNT_PER_SECOND = 2;
    public static final int MAX_SNAPSHOT_COUNT = 20;
    /** Names of the default filters of the front and back camera, set when the recorder starts. */
    public static String filterFront = "";
    public static String filterBack = "";

    public static class RecordConstantsHolder {
    }

    public enum VideoPlayType {
        NORMAL
    }

    public interface RecordEventListener {

    }

    public interface RecordStateListener {

    }
}
