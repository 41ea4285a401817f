/*
 * Exception that carries a separate text for the user interface alongside the usual message or
 * cause.
 */
package com.bi.baseapi.media;

import android.text.TextUtils;

public class VideoEditException extends Exception {

    private String uiTips;

    public VideoEditException(String uiTips, Throwable t) {
        super(t);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, String msg) {
        super(msg);
        this.uiTips = uiTips;
    }

    public String getUiTips() {
        return uiTips;
    }

    /**
     * Puts the UI text and a comma in front when it is non-empty, e.g. "Save
     * failed,com.bi.baseapi.media.VideoEditException: io".
     */
    @Override
    public String toString() {
        String errorMsg = super.toString();
        if (!TextUtils.isEmpty(uiTips)) {
            errorMsg = uiTips + "," + errorMsg;
        }
        return errorMsg;
    }
}
