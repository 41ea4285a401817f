package com.dralavo.push.core;

import android.app.Application;
import android.content.Intent;

/**
 * 推送通道定义
 *
 */
public interface PushChannel {

    /**
     * 初始化推送通道
     *
     * @param app
     * @return 是否初始化成功
     */
    boolean init(Application app);

    /**
     * 返回当前通道ID
     *
     * @return
     */
    ChannelId getId();

    /**
     * 解析通道发起推送时透传的原始点击Intent信息，
     * 返回统一数据格式内容
     *
     * @param intent
     * @return
     */
    PushMessage parseSystemNotification(Intent intent);
}
