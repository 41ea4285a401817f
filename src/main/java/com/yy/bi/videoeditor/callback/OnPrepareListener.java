/*
 * Receives a loading result (done, cancelled, or an error as VideoEditException) and answers
 * whether loading was already cancelled.
 */
package com.yy.bi.videoeditor.callback;

import com.bi.baseapi.media.VideoEditException;

public interface OnPrepareListener {
    /**
     * 完成加载，可以开始新的操作
     */
    void onDone();

    /**
     * 加载过程取消
     */
    void onCancel();

    /**
     * 是否已经取消加载
     */
    boolean isCanceled();

    /**
     * 加载出错
     */
    void onError(VideoEditException exception);
}
