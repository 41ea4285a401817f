package com.duowan.minivideo.setting;

import android.content.Context;

/**
 * Sends a feedback report with the app's logs of the given period.
 */
public interface SuggestService extends SuggestClassifyProvider {
    void sendFeedback(Context context, String startTime, String endTime, String content, String appId,
                      String contactInfo, String picturePath);

    void reportUploadLog(Context context, String sessionId, String content, String path, String uid, String pic,
                         String appId);
}
