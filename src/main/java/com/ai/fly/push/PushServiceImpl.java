/*
 * Registered as the PushService component. init builds a PushClient config with three push
 * channels, a PushEventHandler as listener and the notification icons, then starts PushClient. It
 * also keeps both icon ids, which PushEventHandler reads through getIconResIds when building
 * custom notifications. Until init runs, both ids stay 0.
 */
package com.ai.fly.push;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import com.dralavo.arch.Component;
import com.dralavo.push.PushClient;
import com.dralavo.push.channel.fcm.FcmPushChannel;
import com.dralavo.push.channel.huawei.HuaweiPushChannel;
import com.dralavo.push.channel.xiaomi.XiaomiPushChannel;

@Component(PushService.class)
public class PushServiceImpl implements PushService {

    private int smallIconRes; // 通知栏小图

    private int largeIconRes; // 通知栏大图

    @Override
    public void init(Application application, int smallIconRes, int largeIconRes) {
        PushClient.Config config = new PushClient.Config(application);
        XiaomiPushChannel xiaomi = new XiaomiPushChannel("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        HuaweiPushChannel huawei = new HuaweiPushChannel("YOUR_HUAWEI_APP_ID");
        FcmPushChannel fcm = new FcmPushChannel();
        config.addChannel(xiaomi);
        config.addChannel(huawei);
        config.addChannel(fcm);
        config.setListener(new PushEventHandler());
        config.setNotificationIcon(smallIconRes, largeIconRes);

        this.smallIconRes = smallIconRes;
        this.largeIconRes = largeIconRes;

        //初始化推送模块
        PushClient.init(config);
    }

    @Override
    public boolean parseSystemNotification(Intent intent) {
        // A null intent returns false without calling PushClient.
        if (intent == null) {
            return false;
        }
        //解析系统通知中携带的推送消息
        return PushClient.handleNotificationClick(intent);
    }

    @Override
    public void reportToken() {
        PushClient.reportTokensInBackground();
    }

    /**
     * Returns a new Pair on each call, holding the small icon id first and the large icon id
     * second.
     */
    public Pair<Integer, Integer> getIconResIds() {
        return new Pair<>(smallIconRes, largeIconRes);
    }
}
