/*
 * Checked exception that carries a user-facing tip along with either a cause or an error message.
 */
package com.dralavo.mediaprocessing.bean;

import android.text.TextUtils;

/**
 * @Description: 视频异常信息
 */
public class VideoEditException extends Exception {

    // 比Throwable 包含的信息更丰富
    private String uiTips;

    public VideoEditException(String uiMsg, Throwable throwable) {
        super(throwable);
        this.uiTips = uiMsg;
    }

    public VideoEditException(String uiTips, String errorMessage) {
        super(errorMessage);
        this.uiTips = uiTips;
    }

    public String getUiTips() {
        return uiTips;
    }

    /**
     * Adds the tip in front when it is set. For example, tip "Export failed" with message "disk
     * full" gives "Export failed,<class name>: disk full". A null or empty tip gives only the
     * default text.
     */
    @Override
    public String toString() {
        String nativeErrMsg = super.toString();
        return TextUtils.isEmpty(uiTips) ? nativeErrMsg : uiTips + "," + nativeErrMsg;
    }
}
