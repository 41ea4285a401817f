package com.duowan.baseapi.service.share.event;

/**
 * The share waiting for a video being published from a web page: which local video and template, its description,
 * whether it is to be shared once published, and the address prefix of the published video's page. Posted (empty)
 * once the share is done.
 */
public class PendingShareEvent {
    public static long localVideoId = -1;
    public static int materialId;
    public static String desc;
    public static boolean shareEnabled;
    public static String shareUrlPrefix = "";

    public static void reset() {
        localVideoId = -1;
        materialId = 0;
        desc = null;
        shareEnabled = false;
    }
}
