/*
 * Receives MiPush SDK broadcasts and turns them into PushEventBus events on the XiaoMi channel.
 * Pass-through messages and arrived notifications post event 2, and clicked notifications post
 * event 3. Each carries a PushMessage parsed from the message's JSON content. A successful
 * register command posts its first argument as the token in event 1.
 */
package com.dralavo.push.channel.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushEventBus;
import com.dralavo.push.core.PushMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiPush";

    /**
     * 收到透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        TaggedLogger.info(TAG, "onReceivePassThroughMessage " + message);
        dealMessage(2, message, 2);
    }


    /**
     * 收到通知类消息，这类消息会放到系统通知栏
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        TaggedLogger.info(TAG, "onReceiveMessage " + message + " " + message.isArrivedMessage());
        // When isArrivedMessage is true nothing is posted; only other arrivals become event 2 with
        // source 1.
        if (message.isArrivedMessage()) {
            return;
        }

        dealMessage(1, message, 2);
    }

    /**
     * 通知类消息被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        TaggedLogger.info(TAG, "onClickNotification " + message);

        dealMessage(1, message, 3);
    }

    /**
     * from is the source code and action is the event posted. The three callbacks pass (2,2) for
     * pass-through, (1,2) for arrival and (1,3) for a click.
     */
    private void dealMessage(int from, MiPushMessage message, int action) {
        PushMessage.Builder push = PushMessage.fromJson(message.getContent());
        push.setChannel(ChannelId.XiaoMi);
        push.setFrom(from);

        // JSON fields take priority; the SDK's title, description and notifyId fill only fields
        // that the JSON left empty or non-positive.
        if (!TextUtils.isEmpty(message.getTitle()) && TextUtils.isEmpty(push.getTitle())) {
            push.setTitle(message.getTitle());
        }
        if (!TextUtils.isEmpty(message.getDescription()) && TextUtils.isEmpty(push.getDescription())) {
            push.setDescription(message.getDescription());
        }
        // Example: JSON notifyId 0 with SDK notifyId 12 gives 12, while JSON notifyId 5 keeps 5
        // whatever the SDK sends.
        if (push.getNotifyId() <= 0 && message.getNotifyId() > 0) {
            push.setNotifyId(message.getNotifyId());
        }

        PushEventBus.getInstance().post(ChannelId.XiaoMi, action, push.build());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        dealReceiveToken(message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        dealReceiveToken(message);
    }

    /**
     * Both command callbacks route here. Only "register" commands are handled, and any other
     * command is ignored without logging.
     */
    private void dealReceiveToken(MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> args = message.getCommandArguments();
        // A null or empty argument list gives a null token, and the check below keeps a null token
        // from being posted.
        String cmdArg1 = ((args != null && args.size() > 0) ? args.get(0) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                if (!TextUtils.isEmpty(cmdArg1)) {
                    PushEventBus.getInstance().post(XiaomiPushChannel.channelId, 1, cmdArg1);
                }
            } else {
                TaggedLogger.error(TAG, "dealReceiveToken fail %d", message.getResultCode());
            }
        }
    }
}
