/*
 * Logs a warning with the URL and byte count whenever a finished response body is larger than a
 * limit given in kibibytes.
 */
package com.bi.basesdk.http.event;

import com.yy.mobile.util.log.MLog;

import okhttp3.Call;
import okhttp3.EventListener;

public class ImageSizeMonitor extends EventListener {
    private long maxSize;

    public ImageSizeMonitor(int maxSizeK) {
        // Shifting left by 10 multiplies by 1024, so 512 becomes 524288 bytes.
        maxSize = maxSizeK << 10;
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead) {
        super.responseBodyEnd(call, bytesRead);
        if (bytesRead > maxSize) {
            MLog.warn("ImageSizeMonitor", "Warning!!! Image Over Size! %s , %s",call.request().url() , bytesRead);
        }
    }
}
