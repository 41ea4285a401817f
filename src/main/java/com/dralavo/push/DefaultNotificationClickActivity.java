/*
 * Default click target for notifications that PushStore builds. It rebuilds the PushMessage from
 * the intent extras, logs the channel, and posts the message to PushEventBus on that channel with
 * event code 3, the same code PushClient.handleNotificationClick posts for clicks.
 */
package com.dralavo.push;

import android.content.Intent;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.PushEventBus;
import com.dralavo.push.core.PushMessage;

/**
 * 默认的通知点击处理实现
 */
public class DefaultNotificationClickActivity extends NotificationClickActivity {
  private static final String TAG = "DefaultNotificationClickActivity";

  @Override
  protected void handleIntent(Intent intent) {
    PushMessage message = PushMessage.fromBundle(intent.getExtras()).build();
    TaggedLogger.info(TAG, "chanel=%s notification click", message.channel.name);

    // 分发通知点击事件
    PushEventBus.getInstance().post(message.channel, 3, message);
  }
}
