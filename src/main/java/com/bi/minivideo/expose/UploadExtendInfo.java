/*
 * Carries the upload extend fields, which toJson converts to a JSON string through GsonUtil. The
 * cover timestamp and frame index stay 0 unless assigned.
 */
package com.bi.minivideo.expose;

import androidx.annotation.Keep;

import com.bi.minivideo.i.GsonUtil;

/**
 * app侧上传的extend 扩展协议
 */

@Keep
public class UploadExtendInfo {
    public String ossReqId;

    final String playId;
    final String makeAction;

    long customSnapshotTimeStamp; //封面时间戳
    int customSnapshoturlFrameIndex;//封面帧号

    public UploadExtendInfo(String playId, String makeAction) {
        this.playId = playId;
        this.makeAction = makeAction;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }

}
