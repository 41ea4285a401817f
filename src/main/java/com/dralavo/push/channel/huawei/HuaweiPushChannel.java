/*
 * Implements the Huawei push channel. init checks Huawei Mobile Services and, if they are
 * available, fetches a token on a background thread using the configured app id, posting it to
 * PushEventBus as event 1. parseSystemNotification accepts only intents whose int "channelId"
 * extra equals the HuaWei index, and builds the PushMessage straight from the intent extras.
 */
package com.dralavo.push.channel.huawei;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushChannel;
import com.dralavo.push.core.PushEventBus;
import com.dralavo.push.core.PushMessage;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;

public class HuaweiPushChannel implements PushChannel {

    static final ChannelId channelId = ChannelId.HuaWei;

    /**
     * The app id handed to HmsInstanceId.getToken; it is not checked here.
     */
    private String appId;

    public HuaweiPushChannel(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean init(Application context) {
        // 初始化检查
        boolean available = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS;

        if (available) {
            // 预取token
            fetchToken(context);
        }
        return available;
    }

    @Override
    public PushMessage parseSystemNotification(Intent intent) {
        try {
            // A missing or non-int extra reads as the default -1; unless the index matches, the
            // method falls through to return null.
            int channelIndex = intent.getIntExtra("channelId", -1);
            if (channelIndex == ChannelId.HuaWei.index) {
                PushMessage.Builder push = PushMessage.fromBundle(intent.getExtras());
                push.setFrom(1);
                push.setChannel(ChannelId.HuaWei);
                return push.build();
            }
        } catch (Exception e) {
            TaggedLogger.error("HuaweiPush", e,"huawei parseSystemNotification fail");
        }
        return null;
    }

    @Override
    public ChannelId getId() {
        return channelId;
    }

    private void fetchToken(final Application context) {
        // Each init call starts a new thread, so init returns without waiting for the token.
        // Exceptions are caught inside the thread and only logged, so no event is posted on
        // failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        PushEventBus.getInstance().post(channelId, 1, token);
                        TaggedLogger.info("HuaweiPush", "getToken %s", token);
                    }
                } catch (Exception e) {
                    TaggedLogger.error("HuaweiPush", e,"getToken fail");
                }
            }
        }).start();
    }
}
