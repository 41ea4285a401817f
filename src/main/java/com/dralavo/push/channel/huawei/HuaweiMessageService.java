/*
 * Receives Huawei Mobile Services push callbacks and relays them to PushEventBus under the HuaWei
 * channel, in the same way as the FCM service. Each message becomes a PushMessage built from its
 * data map, with the notification title and body filling only gaps, and is posted as event 2.
 * Non-empty new tokens are posted as event 1. Sent, send-error and deleted callbacks are only
 * logged.
 */
package com.dralavo.push.channel.huawei;

import android.text.TextUtils;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushEventBus;
import com.dralavo.push.core.PushMessage;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiMessageService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 处理透传消息
        PushMessage push = buildPushMessage(remoteMessage);
        // A null RemoteMessage makes buildPushMessage return null, so a warning is logged and
        // nothing is posted.
        if (push == null) {
            TaggedLogger.warn("HuaweiPush", "huawei onReceiveMessage data empty");
            return;
        }

        // 分发数据 (2: 收到消息)
        PushEventBus.getInstance().post(ChannelId.HuaWei, 2, push);
    }

    private PushMessage buildPushMessage(RemoteMessage message) {
        if (message == null) {
            return null;
        }
        PushMessage.Builder push = PushMessage.fromMap(message.getData());
        // 1: 系统通知, 2: 透传
        int from = message.getNotification() != null ? 1 : 2;
        push.setChannel(ChannelId.HuaWei);
        // The source is 1 whenever a notification payload is present, even if the data map also
        // has content.
        push.setFrom(from);

        if (message.getNotification() != null) {
            RemoteMessage.Notification notification = message.getNotification();
            // Data fields win: a title from the data map is never replaced by the notification
            // title.
            if (!TextUtils.isEmpty(notification.getTitle()) && TextUtils.isEmpty(push.getTitle())) {
                push.setTitle(notification.getTitle());
            }
            if (!TextUtils.isEmpty(notification.getBody()) && TextUtils.isEmpty(push.getDescription())) {
                push.setDescription(notification.getBody());
            }
        }

        return push.build();
    }

    @Override
    public void onMessageSent(String msgId) {
        TaggedLogger.info("HuaweiPush", "onMessageSent %s", msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        TaggedLogger.info("HuaweiPush", exception, "onSendError %s", msgId);
    }

    @Override
    public void onNewToken(String token) {
        TaggedLogger.info("HuaweiPush", "onNewToken %s", token);
        if (!TextUtils.isEmpty(token)) {
            // 分发token (1: 收到token)
            PushEventBus.getInstance().post(HuaweiPushChannel.channelId, 1, token);
        }
    }

    @Override
    public void onDeletedMessages() {
        TaggedLogger.info("HuaweiPush", "onDeletedMessages");
    }
}
