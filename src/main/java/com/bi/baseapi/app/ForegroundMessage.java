/*
 * A Sly message holding one flag that tells receivers whether the app moved to the foreground or
 * to the background.
 */
package com.bi.baseapi.app;

import tv.athena.core.sly.SlyMessage;

/**
 * 前后台切换的消息
 */
public class ForegroundMessage implements SlyMessage {
    /**
     * true: 切换到前台
     * false: 切换到后台
     */
    public boolean foreground;

    public ForegroundMessage(boolean foreground) {
        this.foreground = foreground;
    }
}
