/*
 * Reacts to push library events: it logs new tokens, decides how each arriving message is shown,
 * opens a message's action on click, and reports show, arrive and click states to ReportService in
 * the background. For styles 1 to 3, an arriving message is wrapped by MultiStylePushMessage and
 * drawn into custom RemoteViews layouts. Glide loads their pictures with a blocking wait, and the
 * built notification goes to NotificationManagerCompat. Notification icons come from
 * PushServiceImpl, so its init must have stored them first, or both icon ids are 0.
 */
package com.ai.fly.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ai.fly.base.service.ReportService;
import com.ai.fly.base.wup.VF.PushEvent;
import com.ai.fly.main.MainService;
import com.bumptech.glide.Glide;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.log.Logs;
import com.dralavo.log.TaggedLogger;
import com.dralavo.push.DefaultNotificationClickActivity;
import com.dralavo.push.PushStore;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushEventListener;
import com.dralavo.push.core.PushMessage;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

/**
 * 推送事件的处理
 */
public class PushEventHandler implements PushEventListener {

    /**
     * Only logs the channel and the token; nothing is stored or reported here.
     */
    @Override
    public void onReceiveToken(ChannelId channel, String token) {
        TaggedLogger.info("PushEventListener", "onReceiveToken channel=%s token=%s", channel.name, token);
    }

    /**
     * Returns true when the action is empty or when a custom notification was posted. Returns
     * false for styles outside 1 to 3 and when the custom path fails.
     */
    @Override
    public boolean onReceiveMessage(ChannelId channel, PushMessage pushMessage) {
        TaggedLogger.info("PushEventListener", "onReceiveMessage channel=%s title=%s desc=%s action=%s",
                channel.name, pushMessage.title, pushMessage.description, pushMessage.action);

        // An empty action returns before any notification or status report, so such a message is
        // never counted as shown or arrived.
        if (TextUtils.isEmpty(pushMessage.action)) {
            TaggedLogger.warn("PushEventListener", "\u63a8\u9001\u6d88\u606f \u6ca1\u6709\u7edf\u4e00\u8df3\u8f6c\u5730\u5740 \u4e0d\u663e\u793a\u901a\u77e5");
            return true;
        }

        // 样式 1~3 为多样式通知栏
        boolean dealMultiStyleMsg = false;
        // Style 0, 4 or any other value skips the custom path and leaves the flag false.
        if (pushMessage.style >= 1 && pushMessage.style <= 3) {
            dealMultiStyleMsg = dealMultiStylePushMessage(pushMessage);
            if (!dealMultiStyleMsg) {
                TaggedLogger.error("PushEventListener", "dealMultiStylePushMessage fail");
            }
        }

        // 回报推送状态
        reportPushStatus2(pushMessage,  NotificationManagerCompat.from(ComponentRegistry.getApplication())
                .areNotificationsEnabled() ? PushEvent.E_PUSH_SHOW : PushEvent.E_PUSH_ARRIVED);

        // The status report above is sent whatever this flag holds. It is E_PUSH_SHOW when the app
        // may post notifications and E_PUSH_ARRIVED when the user has turned them off, so a failed
        // custom layout still reports SHOW.
        return dealMultiStyleMsg;
    }

    /**
     * A non-empty action URI goes to MainService with the application context. The click is
     * reported either way, even when there is nothing to open.
     */
    @Override
    public void onClickNotification(ChannelId channel, PushMessage pushMessage) {
        Logs.info("PushEventListener", "onClickNotification channel=%s title=%s desc=%s action=%s",
                channel.name, pushMessage.title, pushMessage.description, pushMessage.action);

        // 执行统一跳转服务
        String actionUri = pushMessage.action;
        if (!TextUtils.isEmpty(actionUri)) {
            TaggedLogger.info("PushEventListener", "onClickNotification channel=%s action=%s", channel.name, actionUri);
            ComponentRegistry.getComponent(MainService.class).start(ComponentRegistry.getApplication(), actionUri);

        } else {
            TaggedLogger.warn("PushEventListener", "onClickNotification title=%s \u8df3\u8f6c\u5730\u5740\u4e3a\u7a7a", channel.name);
        }

        // 回报推送状态
        reportPushStatus2(pushMessage, PushEvent.E_PUSH_CLICKED);
    }

    /**
     * Sends one status event for a message on an io scheduler. The Disposable is not kept, so the
     * request cannot be cancelled and its outcome is only logged.
     */
    @SuppressLint("CheckResult")
    private void reportPushStatus2(PushMessage pushMessage, PushEvent reportType) {
        // Ids of 0 or below are not sent; for example, id 0 only logs a warning and returns.
        if (pushMessage.id <= 0) {
            TaggedLogger.warn("PushEventListener","reportPushStatus \u975e\u6cd5\u6d88\u606fid %d", pushMessage.id);
            return;
        }

        ReportService reportService = ComponentRegistry.getComponent(ReportService.class);
        // The channel index comes from the message's own channel field, not from the channel
        // passed to the listener callbacks.
        reportService.reportPushStatus(pushMessage.id, pushMessage.channel.index, reportType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(result -> logReportResult(pushMessage, reportType, result), PushEventHandler::logReportError);
    }

    /**
     * Success callback; result is the integer the report call emits, logged next to the numeric
     * event value.
     */
    private static void logReportResult(PushMessage pushMessage, PushEvent reportType, Integer result) throws Exception {
        TaggedLogger.info("PushEventListener", "\u4e0a\u62a5\u63a8\u9001\u6d88\u606f\u72b6\u6001 id=%d reportType=%d result=%d", pushMessage.id, reportType.getValue(), result);

    }

    /**
     * An error callback is given, so a failed report is only logged and does not go to RxJava's
     * global error handler.
     */
    private static void logReportError(Throwable error) throws Exception {
        TaggedLogger.error("PushEventListener", error, "\u4e0a\u62a5\u63a8\u9001\u6d88\u606f\u72b6\u6001\u5931\u8d25");
    }

    /**
     * 显示推送消息 多种样式通知栏
     */
    private boolean dealMultiStylePushMessage(PushMessage pushData) {
        // A null wrapper or an empty title returns false before any notification is built.
        MultiStylePushMessage pushMessage = MultiStylePushMessage.create(pushData);
        if (pushMessage == null || TextUtils.isEmpty(pushData.title)) {
            return false;
        }

        try {
            // 1 小图, 2 小图+按钮, 3 大图
            int style = pushData.style;
            // Each builder returns false only when it has no picture address. Exceptions thrown
            // while building, such as a failed cast or notify call, are caught below and also give
            // false.
            if (style == 1) {
                return showSmallPicStyle(pushMessage);
            }
            else if (style == 2) {
                return showSmallPicBtnStyle(pushMessage);
            }
            else if (style == 3) {
                return showBigPicStyle(pushMessage);
            }
        } catch (Exception e) {
            TaggedLogger.error("PushEventListener", e, "\u5904\u7406\u591a\u6837\u5f0f\u63a8\u9001\u6d88\u606f\u5f02\u5e38");
        }

        return false;
    }

    /**
     * Builds the base notification from PushStore with the stored icons, then replaces its
     * collapsed content with the small-picture layout. The title is always set; the description is
     * set only when non-empty, otherwise the layout's own text stays.
     */
    private boolean showSmallPicStyle(MultiStylePushMessage msg) {
        Context context = ComponentRegistry.getApplication();
        // The cast needs the registered PushService component to be a PushServiceImpl.
        Pair<Integer, Integer> icons =
                ((PushServiceImpl) ComponentRegistry.getComponent(PushService.class)).getIconResIds();
        NotificationCompat.Builder builder =
                PushStore.buildNotification(context, msg.pushData, DefaultNotificationClickActivity.class, icons.first, icons.second);

        RemoteViews smallViews = new RemoteViews(context.getPackageName(), R.layout.multi_style_push_message_small_pic);
        smallViews.setTextViewText(R.id.title_tv, msg.pushData.title);
        if (!TextUtils.isEmpty(msg.pushData.description)) {
            smallViews.setTextViewText(R.id.desc_tv, msg.pushData.description);
        }

        // This is checked only after the views are set up; an empty address returns false and
        // nothing is posted.
        if (TextUtils.isEmpty(msg.picUrl)) {
            return false;
        }

        // Waits up to 10 seconds for an 84 by 64 dp bitmap. On failure the bundled default
        // drawable is used, so a bad address still posts a notification.
        Bitmap smallPicBitmap = loadPictureAsBitmap(msg.picUrl, 84, 64);
        if (smallPicBitmap != null) {
            smallViews.setImageViewBitmap(R.id.pic_iv, smallPicBitmap);
        } else {
            smallViews.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg);
        }

        builder.setCustomContentView(smallViews);
        notifyMessage(msg, builder);

        return true;
    }

    /**
     * Same flow as the small style, but with a layout that also holds a button; btnText replaces
     * the button label only when it is non-empty.
     */
    private boolean showSmallPicBtnStyle(MultiStylePushMessage msg) {
        Context context = ComponentRegistry.getApplication();
        Pair<Integer, Integer> icons =
                ((PushServiceImpl) ComponentRegistry.getComponent(PushService.class)).getIconResIds();
        NotificationCompat.Builder builder =
                PushStore.buildNotification(context, msg.pushData, DefaultNotificationClickActivity.class, icons.first, icons.second);

        RemoteViews smallViews = new RemoteViews(context.getPackageName(), R.layout.multi_style_push_message_small_pic_btn);
        smallViews.setTextViewText(R.id.title_tv, msg.pushData.title);
        if (!TextUtils.isEmpty(msg.pushData.description)) {
            smallViews.setTextViewText(R.id.desc_tv, msg.pushData.description);
        }

        if (TextUtils.isEmpty(msg.picUrl)) {
            return false;
        }

        Bitmap smallPicBitmap = loadPictureAsBitmap(msg.picUrl, 84, 64);
        if (smallPicBitmap != null) {
            smallViews.setImageViewBitmap(R.id.pic_iv, smallPicBitmap);
        } else {
            smallViews.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg);
        }

        if (!TextUtils.isEmpty(msg.btnText)) {
            smallViews.setTextViewText(R.id.make_btn, msg.btnText);
        }

        builder.setCustomContentView(smallViews);
        notifyMessage(msg, builder);
        return true;
    }

    /**
     * Sets two views. The collapsed small layout prefers picUrl and falls back to bigPicUrl, while
     * the expanded big layout prefers bigPicUrl and falls back to picUrl. For example, when only
     * big_pic was sent, both views load that one address at different sizes.
     */
    private boolean showBigPicStyle(MultiStylePushMessage msg) {
        Context context = ComponentRegistry.getApplication();
        Pair<Integer, Integer> icons =
                ((PushServiceImpl) ComponentRegistry.getComponent(PushService.class)).getIconResIds();
        NotificationCompat.Builder builder =
                PushStore.buildNotification(context, msg.pushData, DefaultNotificationClickActivity.class, icons.first, icons.second);

        RemoteViews smallViews = new RemoteViews(context.getPackageName(), R.layout.multi_style_push_message_small_pic);
        smallViews.setTextViewText(R.id.title_tv, msg.pushData.title);
        if (!TextUtils.isEmpty(msg.pushData.description)) {
            smallViews.setTextViewText(R.id.desc_tv, msg.pushData.description);
        }

        String picUrl = msg.picUrl;
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = msg.bigPicUrl;
        }

        if (TextUtils.isEmpty(picUrl)) {
            return false;
        }

        Bitmap smallPicBitmap = loadPictureAsBitmap(picUrl, 84, 64);
        if (smallPicBitmap != null) {
            smallViews.setImageViewBitmap(R.id.pic_iv, smallPicBitmap);
        } else {
            smallViews.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg);
        }

        builder.setCustomContentView(smallViews);

        RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.multi_style_push_message_big_pic);
        bigViews.setTextViewText(R.id.title_tv, msg.pushData.title);
        if (!TextUtils.isEmpty(msg.pushData.description)) {
            bigViews.setTextViewText(R.id.desc_tv, msg.pushData.description);
        }

        String bigPicRul = msg.bigPicUrl;
        if (TextUtils.isEmpty(bigPicRul)) {
            bigPicRul = msg.picUrl;
        }

        if (TextUtils.isEmpty(bigPicRul)) {
            return false;
        }

        // Width -1 makes loadPictureAsBitmap use the full screen width in pixels; the height is
        // 157 dp.
        Bitmap bigPicBitmap = loadPictureAsBitmap(bigPicRul, -1, 157);
        if (bigPicBitmap != null) {
            bigViews.setImageViewBitmap(R.id.big_pic_iv, bigPicBitmap);
        } else {
            bigViews.setImageViewResource(R.id.big_pic_iv, R.drawable.default_multi_style_push_bg);
        }

        builder.setCustomBigContentView(bigViews);

        notifyMessage(msg, builder);
        return true;
    }

    /**
     * Posts under the message's notifyId when it is positive, else under 10086. Posting with an id
     * already in use replaces that notification, so messages without a positive id replace each
     * other.
     */
    private void notifyMessage(MultiStylePushMessage msg, NotificationCompat.Builder builder) {
        NotificationManagerCompat
                .from(ComponentRegistry.getApplication())
                .notify(msg.pushData.notifyId > 0 ? msg.pushData.notifyId : 10086, builder.build());
    }

    /**
     * Turns dp sizes into pixels, with widthDp -1 meaning the screen width, then waits on Glide's
     * future for at most 10 seconds. A timeout, an interruption or a load error is logged and
     * gives null, which callers turn into the default picture.
     */
    private Bitmap loadPictureAsBitmap(String picUrl, int widthDp, int heightDp) {
        try {
            int widthPx  = widthDp == -1 ? DisplayUtil.getScreenWidth() : DisplayUtil.dpToPx(widthDp);
            int heightPx = DisplayUtil.dpToPx(heightDp);

            return Glide.with(ComponentRegistry.getApplication())
                    .asBitmap()
                    .load(picUrl)
                    .submit(widthPx, heightPx).get(10, TimeUnit.SECONDS);

        } catch (Exception e) {
            TaggedLogger.error("PushEventListener", e, "loadPictureAsBitmap fail");
        }
        return null;
    }
}
