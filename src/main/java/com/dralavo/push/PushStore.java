/*
 * Provides static storage and notification helpers for the push module. setApplication must run
 * before any token or bind-request access, because getPreferences reads the Application. Data
 * lives in the "push" SharedPreferences file per channel name: the token under the bare name, and
 * the last bind request under "report_request_" plus the name, stored as Base64 of its JCE bytes.
 * buildNotification creates a PendingIntent that opens a NotificationClickActivity with the
 * message bundle, and on API 26+ it creates the "push_message" notification channel once per
 * process.
 */
package com.dralavo.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.duowan.taf.jce.JceInputStream;
import com.dralavo.common.ZCOMM.PushBindReq;
import com.dralavo.log.TaggedLogger;
import com.dralavo.push.core.ChannelId;
import com.dralavo.push.core.PushMessage;

import java.util.Locale;

public class PushStore {

  /**
   * 已创建的通知渠道 Id
   */
  private static String notificationChannelId;

  /**
   * Created once, on first access, under the class lock.
   */
  private static SharedPreferences preferences;

  /**
   * 全局上下文
   */
  private static Application application;

  private PushStore() {
  }

  static void setApplication(Application app) {
    PushStore.application = app;
  }

  private static SharedPreferences getPreferences() {
    if (preferences == null) {
      synchronized (PushStore.class) {
        if (preferences == null) {
          preferences =
              application.getSharedPreferences("push", Context.MODE_PRIVATE);
        }
      }
    }

    return preferences;
  }

  /**
   * 保存token
   */
  static boolean saveToken(ChannelId channel, String token) {
    // commit writes synchronously and returns whether the write succeeded.
    return getPreferences().edit().putString(channel.name, token).commit();
  }

  /**
   * 获取token
   *
   * @return the token
   */
  static String getToken(ChannelId channel) {
    return getPreferences().getString(channel.name, null);
  }

  /**
   * 保存raw上报token 请求数据
   */
  static boolean saveBindRequest(ChannelId channel, PushBindReq bindReq) {
    try {
      SharedPreferences p = getPreferences();

      String reportData = Base64.encodeToString(bindReq.toByteArray(), Base64.DEFAULT);

      return p.edit().putString("report_request_" + channel.name, reportData).commit();
    } catch (Exception e) {
      // On a serialisation or write error the method returns false and the stored value is left as
      // it was.
      TaggedLogger.error("setReportTokenRequest", e);
    }

    return false;
  }

  static PushBindReq getBindRequest(ChannelId channel) {
    // An empty request is returned when nothing is stored or decoding fails, so bindToken then
    // compares against an empty request.
    final PushBindReq ret = new PushBindReq();

    try {
      String rawStr = getPreferences().getString("report_request_" + channel.name, "");

      if (TextUtils.isEmpty(rawStr)) {
        return ret;
      }

      byte[] rawData = Base64.decode(rawStr, Base64.DEFAULT);

      // readFrom fills ret in place from the decoded JCE bytes.
      ret.readFrom(new JceInputStream(rawData));
    } catch (Exception e) {
      TaggedLogger.error("getReportTokenRequest", e);
    }

    return ret;
  }

  /**
   * 获取当前设备 ROM信息
   */
  static String getDeviceInfo() {
    // Joins manufacturer, brand, model and SDK level with '&'; for example "Google", "google",
    // "Pixel 7" and 34 give "Google&google&Pixel 7&34". Locale.US keeps the digits ASCII.
    return String.format(Locale.US, "%s&%s&%s&%d",
        Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT);

  }

  private static String getNotificationChannelId(Context context) {
    // Notification channels exist from API 26; below that, an empty id is returned and
    // NotificationCompat ignores it.
    if (Build.VERSION.SDK_INT >= 26) {
      if (!TextUtils.isEmpty(notificationChannelId)) {
        return notificationChannelId;
      }

      NotificationChannel notiChannel =
          new NotificationChannel("push_message", "PushMessage", 4);
      notiChannel.setDescription("PushMessage");
      notiChannel.enableVibration(true);

      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
          .createNotificationChannel(notiChannel);

      // Cached so later notifications skip creating the channel again.
      notificationChannelId = "push_message";
      return notificationChannelId;
    }

    return "";
  }

  /**
   * 创建通知栏
   *
   * @param context        全局上下文
   * @param event          推送消息
   * @param clickActivity  通知点击时打开的 Activity
   * @param smallIconRes   通知小图标
   * @param iconRes        通知大图标
   *
   * @return notification
   */
  public static NotificationCompat.Builder buildNotification(Context context, PushMessage event,
      Class<? extends NotificationClickActivity> clickActivity,
      int smallIconRes, int iconRes) {
    // 构建通知点击Intent
    Intent intent = new Intent(context, clickActivity);

    // 设置附加数据
    intent.putExtras(event.toBundle());

    // With CLEAR_TOP and SINGLE_TOP, an instance of the click activity already on top is reused
    // rather than stacked.
    intent.setFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    // 构建通知点击事件 接收一个intent,并根据intent生成对应的pendingIntent
    PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context,
        (event.notifyId <= 0 ? 10086 : event.notifyId), intent, Build.VERSION.SDK_INT >= 23
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            : PendingIntent.FLAG_UPDATE_CURRENT);


    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
        getNotificationChannelId(context)) //此处和上述添加的channel 的ID名保持一致,当API小于v26时,此参数无用.
        .setPriority(Notification.PRIORITY_HIGH)
        .setSmallIcon(smallIconRes)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes))
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);

    return builder;
  }
}
