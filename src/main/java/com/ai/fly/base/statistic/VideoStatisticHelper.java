/*
 * Maps numeric codes to fixed English labels for video statistics. getSourceName reads
 * MomentWrap.iType with codes 0 to 4, and getTypeName takes a type with codes 1 to 5. Both return
 * "unknown" for any other code, and getSourceName returns an empty string for a null moment.
 */
package com.ai.fly.base.statistic;

import com.ai.fly.base.wup.VF.MomentWrap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频统计的辅助类.
 */

public class VideoStatisticHelper {

    public static String getSourceName(MomentWrap moment) {
        if (moment == null) {
            return "";
        }
        // For example, iType 3 gives "fetch", and iType 7 falls through to "unknown".
        if (moment.iType == 0) {
            return "template";
        } else if (moment.iType == 1) {
            return "shoot";
        } else if (moment.iType == 2) {
            return "local";
        } else if (moment.iType == 3) {
            return "fetch";
        } else if (moment.iType == 4) {
            return "customized_effect";
        }
        return "unknown";
    }

    /**
     * Here 0 is not a valid code and yields "unknown", unlike iType 0 in getSourceName.
     */
    public static String getTypeName(int type) {
        if (type == 1) {
            return "video";
        } else if (type == 2) {
            return "mixed";
        } else if (type == 3) {
            return "status";
        } else if (type == 4) {
            return "user";
        } else if (type == 5) {
            return "push";
        }
        return "unknown";
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface POS {

    }
}
