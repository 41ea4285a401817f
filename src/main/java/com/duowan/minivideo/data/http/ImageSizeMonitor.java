package com.duowan.minivideo.data.http;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs response body sizes in debug builds and warns when one exceeds the configured limit.
 */
public class ImageSizeMonitor extends EventListener {

    private long mWarningImageSize;

    public ImageSizeMonitor(int warningImageSizeInKB) {
        // KB to bytes, e.g. 500 gives 512000. The shift is done in int, so values must stay below
        // 2097152 to fit.
        mWarningImageSize = warningImageSizeInKB << 10;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);

        //watch image size in debug env
        if (BasicConfig.getInstance().isDebuggable()) {
            // Counts any response body this listener sees, whatever its content.
            if (byteCount > mWarningImageSize) {
                MLog.error("ImageSizeMonitor", "Warning!!! Image Over Size! %s , %s", call.request().url(), byteCount);
            } else {
                MLog.info("ImageSizeMonitor", "Image Size! %s , %s", call.request().url(), byteCount);
            }
        }
    }
}
