/*
 * Implements the Xiaomi push channel. init registers with the MiPush SDK only when
 * MiPushClient.shouldUseMIUIPush approves the device, then routes the SDK's logging into
 * TaggedLogger. Tokens arrive later through XiaomiPushMessageReceiver, not from this class.
 * parseSystemNotification works like the Huawei channel, matching an int "channelId" extra against
 * the XiaoMi index.
 */
package com.dralavo.push.channel.xiaomi;

import android.app.Application;
import android.content.Intent;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushChannel;
import com.dralavo.push.core.PushMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushChannel implements PushChannel {

    static final ChannelId channelId = ChannelId.XiaoMi;

    private String appId;

    private String appKey;

    public XiaomiPushChannel(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean init(Application context) {
        // 检查是否可用
        boolean available = MiPushClient.shouldUseMIUIPush(context);

        // When MIUI push is not to be used, nothing is registered and the SDK logger is left
        // unchanged.
        if (available) {
            // 注册推送
            MiPushClient.registerPush(context, appId, appKey);
            // 设置小米自己的日志
            Logger.setLogger(context, new XiaomiLogger());
            // 关闭小米push 的 log 输出
            Logger.disablePushFileLog(context);
        }

        return available;
    }

    @Override
    public PushMessage parseSystemNotification(Intent intent) {
        try {
            int channelIndex = intent.getIntExtra("channelId", -1);
            if (channelIndex == ChannelId.XiaoMi.index) {
                PushMessage.Builder push = PushMessage.fromBundle(intent.getExtras());
                push.setFrom(1);
                push.setChannel(ChannelId.XiaoMi);
                return push.build();
            }
        } catch (Exception e) {
            TaggedLogger.error("XiaomiPush", e, "xiaomi parseSystemNotification fail");
        }
        return null;
    }

    @Override
    public ChannelId getId() {
        return channelId;
    }

    /**
     * Adapter that sends MiPush SDK log lines to TaggedLogger under the fixed tag "XiaomiPush".
     * Plain lines go to info, and lines with a throwable go to error.
     */
    private static class XiaomiLogger implements LoggerInterface {

        /**
         * The tag the SDK supplies is dropped because every line uses the fixed tag.
         */
        @Override
        public void setTag(String tag) {
            // ignore
        }

        @Override
        public void log(String content) {
            TaggedLogger.info("XiaomiPush", content);
        }

        @Override
        public void log(String content, Throwable t) {
            TaggedLogger.error("XiaomiPush", t, content);
        }
    }
}
