package com.yy.bi.videoeditor.component;

import com.bi.baseapi.media.VideoEditException;

/**
 * Listener about the final result of handling input view.
 * <p/>
 */

public interface OnHandleListener {

    boolean isCanceled();

    void onPreHandle();

    /**
     * finish is the step's foreground flag: true when the chain started from handleInForeground.
     */
    void onSuccess(InputComponent inputComponent, ProcessStep processStep, boolean finish);

    void onError(InputComponent inputComponent, VideoEditException exception);

    void onCancel();
}
