/*
 * Counts each finished download on its PlayinfoUtil, treating success and failure alike, and asks
 * it to check for completion; playInfoUtil must be set before any callback fires.
 */
package com.yy.bi.videoeditor.orangefilter;

import com.dralavo.storage.downloader.DownloadCallback;
import com.dralavo.storage.downloader.RequestResult;

class PlayinfoCallback extends DownloadCallback<RequestResult> {
    PlayinfoUtil playInfoUtil;

    @Override
    public void onSuccess(Object o, RequestResult requestResult) {
        playInfoUtil.completedCount++;
        playInfoUtil.checkComplete();
    }

    @Override
    public void onFail(Object o, RequestResult requestResult) {
        playInfoUtil.completedCount++;
        playInfoUtil.checkComplete();
    }
}
