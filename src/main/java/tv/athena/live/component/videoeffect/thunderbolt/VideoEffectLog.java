/*
 * Adds the caller's tag to each message and sends it to AthLog under the single tag "VideoEffect".
 */
package tv.athena.live.component.videoeffect.thunderbolt;

import tv.athena.live.utils.AthLog;

public class VideoEffectLog {
    public static void info(String tag, String msg) {
        AthLog.info("VideoEffect","[" + tag + "]:" + msg);
    }

    /**
     * Logs at warn level despite its name.
     */
    public static void debug(String tag, String msg) {
        AthLog.warn("VideoEffect","[" + tag + "]:" + msg);
    }

    /**
     * Logs at error level, so the warnings in this module show up as errors.
     */
    public static void warn(String tag, String msg) {
        AthLog.error("VideoEffect","[" + tag + "]:" + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        AthLog.error("VideoEffect", "[" + tag + "]:" + msg, throwable);
    }
}
