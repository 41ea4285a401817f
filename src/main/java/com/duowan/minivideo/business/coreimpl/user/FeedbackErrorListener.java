/*
 * Handles a failed feedback upload. It logs the error, removes the newest backup log when the
 * server answers with status 413, and in non-debuggable builds shows a failure toast and posts
 * FeedbackDoneEvent.
 */
package com.duowan.minivideo.business.coreimpl.user;

import android.widget.Toast;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.event.FeedbackDoneEvent;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.util.log.MLog;

import java.io.File;

class FeedbackErrorListener implements ResponseErrorListener {

    /**
     * Must be set before an error arrives, because it is read for the app context.
     */
    SuggestImpl suggestImpl;

    @Override
    public void onErrorResponse(RequestError error) {
        MLog.error("SuggestImpl", "sendSendback error = " + error);

        try {
            if (error instanceof ServerError) {
                // 413 is the HTTP status for a request body that is too large, and the attached
                // logs are the likely bulk. Deleting the latest backup file means the next send
                // collects one file fewer.
                if (((ServerError) error).responseData.statusCode == 413) {
                    // Remove the latest backup log file.
                    String latestBackupFile = MLog.getLogOutputPaths().latestBackupFile;
                    File zip = new File(latestBackupFile);
                    zip.delete();
                }
            }
        } catch (Exception e) {
            MLog.error("SuggestImpl", "sendSendback remove oversize log error", e);
        }

        // In debuggable builds neither the toast nor FeedbackDoneEvent happens, so nothing tells
        // the screen that the send finished.
        if (!BasicConfig.getInstance().isDebuggable()) {
            Toast.makeText(suggestImpl.getAppContext(), suggestImpl.getAppContext().getString(R.string.str_feedback_error), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new FeedbackDoneEvent());
        }
    }
}
