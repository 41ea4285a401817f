/*
 * Posts the notification for a prepared builder when a bitmap arrives, showing the image in a
 * custom collapsed layout. When the isMIUI check is true, the bitmap goes into a BigPictureStyle
 * posted by PushReceiver.postNotification. Otherwise a RemoteViews with the image, title and
 * summary becomes the builder's content, and the built, colored Notification goes straight to
 * NotificationManager. A failure falls back to BigPictureStyle, and a null bitmap posts the
 * builder unchanged.
 */
package com.duowan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;

/**
 * The fields are package-private and unset here, so they keep 0 or null unless assigned before the
 * callback; only builder is null-checked.
 */
class RemoteViewListener implements PushReceiver.BitmapLoadListener {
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
                    // A throw from isMIUI leaves isMiPush false, which selects the custom layout
                    // path.
                    isMiPush = TelephonyUtils.isMIUI();
                } catch (Exception e) {
                    MLog.error("PushReceiver", "getDefaultPushImage Exception=" + e.toString());
                }
                if (isMiPush) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(summary).bigPicture(bitmap));
                    receiver.postNotification(builder, notifyId);
                } else {
                    try {
                        RemoteViews bupdateRemoteViews = new RemoteViews(receiver.mContext.getPackageName(), R.layout.layout_push_notify);
                        bupdateRemoteViews.setImageViewBitmap(R.id.playing_thumb, bitmap);
                        bupdateRemoteViews.setTextViewText(R.id.notify_title, title);
                        bupdateRemoteViews.setTextViewText(R.id.notify_content, summary);
                        // The content view is set on the builder before build(), so it becomes the
                        // collapsed layout of the built Notification.
                        builder.setContent(bupdateRemoteViews);

                        Notification no = builder.build();
                        // The reflective color set is optional; a failure only logs, and posting
                        // continues.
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

                        // This posts directly because postNotification would rebuild from the
                        // builder and lose the color set on this Notification.
                        NotificationManager bg = (NotificationManager) receiver.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        bg.notify(notifyId, no);
                    } catch (Throwable t) {
                        MLog.error("PushReceiver", "send bigContentView error");
                        // If setContent already ran, the builder keeps that custom view, so the
                        // fallback post carries both it and the BigPictureStyle.
                        builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(summary).bigPicture(bitmap));
                        receiver.postNotification(builder, notifyId);
                    }

                }
            } else {
                MLog.warn("PushReceiver", " get bitmap null ");
                // With no bitmap, the plain builder is still posted.
                receiver.postNotification(builder, notifyId);
            }
        } else
            MLog.error("PushReceiver", " mBuilder null ");
    }
}
