/*
 * Turns a finished publish into one analytics event, and gives a recorded video's name without its
 * extension. Both methods are static and keep no state.
 */
package com.duowan.minivideo.main.camera.edit;

import com.bi.minivideo.opt.RecordPrivate;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;

import java.util.HashMap;
import java.util.Map;

/** Reports the end of a publish: its result, the video and the time each step took (seconds). */
public class EditReporter {
    public static void report(boolean success, String videoName, String resId, float duration, boolean hasDesc,
                              boolean hasTopic, float publishTime, float exportTime, float uploadTime) {
        Map<String, String> properties = new HashMap<>();
        // Flags go as "1" or "0" and the times as Float.toString text (2.5f becomes "2.5"), so
        // every value in the map is a String.
        properties.put("result", success ? "1" : "0");
        properties.put("video", videoName);
        properties.put("resid", resId);
        properties.put("duration", String.valueOf(duration));
        properties.put("desc", hasDesc ? "1" : "0");
        properties.put("topic", hasTopic ? "1" : "0");
        properties.put("publish_time", String.valueOf(publishTime));
        properties.put("export_time", String.valueOf(exportTime));
        properties.put("upload_time", String.valueOf(uploadTime));
        // Sent under the current account's uid as event "publish" with label "result".
        HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), "publish", "result", properties);
    }

    /** The recorded video's name without its ".mp4". */
    public static String getRecordNameWithoutMp4(RecordPrivate record) {
        String name = record.videoName == null ? "" : record.videoName;
        // Only a lowercase ".mp4" suffix is cut: "clip.mp4" gives "clip", while "clip.MP4" stays
        // as it is.
        return name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
    }
}
