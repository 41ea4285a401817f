package com.dralavo.push.core;

import androidx.annotation.WorkerThread;

/**
 * 推送事件监听
 *
 */

public interface PushEventListener {

    /**
     * 推送Token信息回调方法
     *
     * @param channelId
     * @param token
     */
    @WorkerThread
    void onReceiveToken(ChannelId channelId, String token);

    /**
     * 推送消息回调方法
     * @param channelId
     * @param msg
     * @return
     */
    @WorkerThread
    boolean onReceiveMessage(ChannelId channelId, PushMessage msg);

    /**
     * 点击推送消息回调
     *
     * @param channelId
     * @param msg
     */
    @WorkerThread
    void onClickNotification(ChannelId channelId, PushMessage msg);


}
