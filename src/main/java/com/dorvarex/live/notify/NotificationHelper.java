/*
 * Builds the foreground notification for Android O and later and puts the given service in the
 * foreground with it. It registers a low-importance channel without lights, vibration or badge,
 * makes a PendingIntent to HomeActivity carrying "from", info and currentTime, and turns the
 * small-icon drawable into a bitmap for the large icon. KeepAliveService calls it from
 * onStartCommand with id 1001.
 */
package com.dorvarex.live.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dorvarex.callme.framework.log.Logger;
import com.dorvarex.live.R;

/**
 * 处理绘制、通知相关的分版本处理
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationHelper {

    public static void showForegroundNotification(Service service, byte[] info, long currentTime, int notificationId) {
        Logger.log("KeepAliveService", "startNotificationForService");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dorvarex.callme", "com.dorvarex.hostclient.home.HomeActivity"));
        intent.putExtra("from", "foregroundNotification");
        intent.putExtra("info", info);
        intent.putExtra("currentTime", currentTime);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call overwrites the extras of the one
        // shared PendingIntent.
        PendingIntent appP = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Drawable appIconDrawable = loadAppIcon(service);
        Bitmap appIconBm = drawableToBitmap(appIconDrawable);

        Logger.log("KeepAliveService", "startForeground 11 ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "foreground_channel_id_1";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.notification_title),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(service.getString(R.string.notification_content));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) service
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Logger.log("KeepAliveService", "startForeground 22 ");
            // If the manager is null, no channel is registered, but the notification is still
            // built with this channel id and passed to startForeground.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            Notification notification = new Notification.Builder(service.getApplicationContext(), CHANNEL_ID)
                    .setContentIntent(appP)
                    .setContentTitle(service.getString(R.string.notification_title))
                    .setContentText(service.getString(R.string.notification_content))
                    .setSmallIcon(R.drawable.notifition_ic)
                    .setLargeIcon(appIconBm)
                    .build();
            service.startForeground(notificationId, notification);
            Logger.log("KeepAliveService", "startForeground");
        }
    }

    private static Drawable loadAppIcon(Context context) {
        // Loads the same drawable used as the small icon, resolved with the context's theme.
        return context.getResources().getDrawable(R.drawable.notifition_ic, context.getTheme());
    }

    /**
     * A BitmapDrawable hands back its backing bitmap directly; any other drawable is drawn onto a
     * new ARGB_8888 bitmap at its intrinsic size, where a size of 0 or less becomes 1, so an
     * intrinsic size of -1 by 48 yields a 1 by 48 bitmap.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Handle Bitmap Drawable objects
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Create handmade Bitmap
        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole bitmap, or draw would paint using whatever bounds the
        // drawable already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
