package com.dralavo.mediaprocessing;

import com.dralavo.mediaprocessing.bean.TaskExecuteListener;
import com.dralavo.mediaprocessing.bean.VideoEditException;
import com.dralavo.storage.downloader.DownloadCallback;
import com.dralavo.storage.downloader.RequestResult;

/**
 * The listener field must be assigned before the download finishes; if it is null, either callback
 * throws.
 */
class MediaPickerImpl$1 extends DownloadCallback<RequestResult> {
    TaskExecuteListener listener;
    @Override
    public void onSuccess(Object tag, RequestResult result) {
        listener.onDone();
    }

    @Override
    public void onFail(Object tag, RequestResult result) {
        // The result's error is kept as the cause of the reported exception.
        listener.onError(new VideoEditException("下载语音数据失败", result.error));
    }
}
