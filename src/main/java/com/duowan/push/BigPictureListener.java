/*
 * Posts the notification for a prepared builder once a bitmap arrives through
 * PushReceiver.BitmapLoadListener. When the isMIUI check is true, the bitmap goes into a
 * BigPictureStyle posted by PushReceiver.postNotification. Otherwise a custom expanded RemoteViews
 * with the image, title, summary and current time is attached, and the notification is posted
 * straight to NotificationManager. A failure on that path falls back to BigPictureStyle, and a
 * null bitmap posts the builder unchanged.
 */
package com.duowan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;

/**
 * The fields are package-private and are read only in onPostExecute. Nothing here sets them, so
 * they keep 0 or null unless assigned before the callback; only builder is null-checked.
 */
class BigPictureListener implements PushReceiver.BitmapLoadListener {
    int notifyId;
    NotificationCompat.Builder builder;
    PushReceiver receiver;
    String summary;
    String title;

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (builder != null) {
            if (bitmap != null) {
                boolean isMiPush = false;
                try {
                    // A throw from isMIUI is caught and leaves isMiPush false, so the custom
                    // layout path is taken.
                    isMiPush = TelephonyUtils.isMIUI();
                } catch (Exception e) {
                    MLog.error("PushReceiver", "getPushLargeImage Exception ex=" + e.toString());
                }
                if (isMiPush) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(summary).bigPicture(bitmap));
                    receiver.postNotification(builder, notifyId);
                } else {
                    try {
                        CharSequence time = DateFormat.format("kk:mm", System.currentTimeMillis());
                        RemoteViews bigView = new RemoteViews(receiver.mContext.getPackageName(), R.layout.layout_notification);
                        bigView.setImageViewBitmap(R.id.player_thumb, bitmap);
                        bigView.setTextViewText(R.id.notify_title, title);
                        bigView.setTextViewText(R.id.notify_content, summary);
                        bigView.setTextViewText(R.id.notify_time, time);

                        Notification no = builder.build();
                        // bigContentView is set on the built Notification, so it replaces only the
                        // expanded layout; the collapsed view still comes from the builder.
                        no.bigContentView = bigView;
                        // The color is set by reflection on API 21 and above; if that fails, only
                        // a log line is written and the notification is still posted.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            try {//set background color
                                Class notificationClass = no.getClass();
                                Field color = notificationClass.getDeclaredField("color");
                                color.setAccessible(true);
                                color.set(no, receiver.mContext.getResources().getColor(R.color.color_yellow));
                            } catch (Throwable t) {
                                MLog.error("PushReceiver", "set android5.0 notify background color error");
                            }
                        }
                        // This posts directly because postNotification rebuilds from the builder,
                        // which would drop the bigContentView and color set on this Notification
                        // object.
                        NotificationManager bg = (NotificationManager) receiver.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        bg.notify(notifyId, no);
                    } catch (Throwable t) {
                        MLog.error("PushReceiver", "send bigContentView error");
                        builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(summary).bigPicture(bitmap));
                        receiver.postNotification(builder, notifyId);
                    }

                }
            } else {
                // Without a bitmap the notification still appears, just without a picture.
                receiver.postNotification(builder, notifyId);
                MLog.warn("PushReceiver", " get bitmap null ");
            }
        } else
            MLog.error("PushReceiver", " mBuilder null ");
    }
}
