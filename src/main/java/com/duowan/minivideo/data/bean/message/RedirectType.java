/*
 * Integer codes for where a message leads, from 0 for no action up to 5; the private constructor
 * leaves INSTANCE as the only object of this holder.
 */
package com.duowan.minivideo.data.bean.message;

import kotlin.Metadata;

@Metadata
public final class RedirectType {
    public static final RedirectType INSTANCE = new RedirectType();

    public static final int NONE = 0;       // 无操作
    public static final int H5 = 1;         // 跳转H5
    public static final int TOPIC = 2;      // 议题
    public static final int VIDEO = 3;      // 跳转视频
    public static final int MUSIC = 4;      // 跳转音乐
    public static final int NATIVE = 5;     // 跳转原生页面

    private RedirectType() {
    }
}
