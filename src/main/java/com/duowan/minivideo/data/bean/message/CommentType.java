/*
 * Integer codes for comment kinds, numbered from 1; the private constructor leaves INSTANCE as the
 * only object.
 */
package com.duowan.minivideo.data.bean.message;

import kotlin.Metadata;

@Metadata
public final class CommentType {
    public static final CommentType INSTANCE = new CommentType();

    public static final int NORMAL_COMMENT = 1; // 正常消息
    public static final int REPLY_COMMENT = 2; // 回复消息
    public static final int VIDEO_REPLY_COMMENT = 3; // 回复视频

    private CommentType() {
    }
}
