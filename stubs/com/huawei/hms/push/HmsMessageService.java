// Stand-in for Huawei Mobile Services (HMS push): the service HMS delivers messages and tokens to.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }
}
