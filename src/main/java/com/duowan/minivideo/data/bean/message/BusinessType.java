/*
 * Integer codes for message business types, held as constants. The private constructor leaves
 * INSTANCE as the only object. The values are not contiguous, jumping from 6 to 302.
 */
package com.duowan.minivideo.data.bean.message;

import kotlin.Metadata;

@Metadata
public final class BusinessType {
    public static final BusinessType INSTANCE = new BusinessType();

    public static final int NONE_TYPE = 0;             // 不执行任何操作
    public static final int SYSTEM = 1;                // 系统消息
    public static final int FOLLOW_NEW_VIDEO = 5;      // 视频更新提醒
    public static final int AT_ME = 6;                 // @我
    public static final int FOLLOW = 302;              // 用户关注
    public static final int COMMENT = 303;             // 用户评论
    public static final int VIDEO_LIKE = 304;          // 视频被点赞

    private BusinessType() {
    }
}
