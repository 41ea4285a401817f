/*
 * Implements the FCM push channel. init checks Google Play services and, when they are usable,
 * asks Firebase for the instance token asynchronously, posting it to PushEventBus as event 1.
 * parseSystemNotification rebuilds a PushMessage from an intent's extras only when its "channelId"
 * extra names the FCM channel. Every non-empty extra is converted to a string first.
 */
package com.dralavo.push.channel.fcm;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushChannel;
import com.dralavo.push.core.PushEventBus;
import com.dralavo.push.core.PushMessage;

import java.util.HashMap;
import java.util.Map;

public class FcmPushChannel implements PushChannel {

    /**
     * Package-visible so that FcmMessageService posts new tokens under the same channel id.
     */
    static final ChannelId channelId = ChannelId.FCM;

    @Override
    public boolean init(Application context) {
        // 初始化检查
        boolean available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

        // Without Play services no token request is made, and init returns false.
        if (available) {
            // 预取token
            fetchToken();
        }
        return available;
    }

    @Override
    public PushMessage parseSystemNotification(Intent intent) {
        try {
            String channelIndex = intent.getStringExtra("channelId");
            // The extra is read as a string and compared with the decimal form of the index. An
            // int-typed extra reads as null from getStringExtra, so that intent is rejected too.
            if (!TextUtils.equals(channelIndex, String.valueOf(ChannelId.FCM.index))){
                return null;
            }

            // 处理推送数据
            // 本方法不能过度简化，否则getExtraString只能处理string字段
            Bundle bundle = intent.getExtras();
            if (bundle == null) return null;

            Map<String, String> map = new HashMap<>();
            // Every extra key goes into the map, including "channelId" itself; a value that is
            // null or converts to an empty string is skipped.
            for (String name : bundle.keySet()) {
                String val = getExtraString(bundle, name);
                if (!TextUtils.isEmpty(val)) {
                    map.put(name, val);
                }
            }

            PushMessage.Builder push = PushMessage.fromMap(map);
            // Always tagged with source 1, the system-notification code used by the message
            // services.
            push.setFrom(1);
            push.setChannel(ChannelId.FCM);
            return push.build();
        } catch (Exception e){
            // Any exception, including one from a null intent, is logged and produces a null
            // result.
            TaggedLogger.error("FcmPush", e,"fcm parseSystemNotification fail");
            return null;
        }
    }

    /**
     * 获取bundle字段，兼容非String字段
     */
    private String getExtraString(Bundle extras, String key) {
        // Non-string values go through String.valueOf, so an Integer 7 becomes "7" and a Boolean
        // true becomes "true".
        Object value = extras.get(key);
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else {
            return String.valueOf(value);
        }
    }

    @Override
    public ChannelId getId() {
        return channelId;
    }

    /**
     * 提前从服务器获取token
     */
    private void fetchToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // A failure is only logged; no retry is scheduled and no event is posted.
                if (!task.isSuccessful()) {
                    TaggedLogger.error("FcmPush", task.getException(), "getInstanceId failed");
                } else {
                    String token = task.getResult().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        PushEventBus.getInstance().post(channelId, 1, token);
                        TaggedLogger.info("FcmPush", "getToken %s", token);
                    }
                }
            }
        });
    }

}
