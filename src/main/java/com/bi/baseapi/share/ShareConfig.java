package com.bi.baseapi.share;

/**
 * The default timeout is 360 * 60 = 21600 seconds (six hours). It is static but not final.
 */
public class ShareConfig {
    // 生成分享链接默认超时时间(s)
    public static long DEFAULT_TIMEOUT_SECONDS = 360 * 60;
}
