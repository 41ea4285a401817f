/*
 * Writes each recorder error code and message to the log under MediaRecordError, without
 * rethrowing or reporting it further.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.zalsaza.api.videorecord.MediaRecordErrorListener;
import tv.athena.klog.api.KLog;

public class VideoRecordErrorLogger implements MediaRecordErrorListener {
    @Override
    public void onVideoRecordError(int i, String s) {
        KLog.info("MediaRecordError", "i=" + i + " s=" + s);
    }
}
