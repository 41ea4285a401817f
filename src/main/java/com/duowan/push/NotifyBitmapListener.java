/*
 * Sets a downloaded bitmap as the builder's large icon and posts it through
 * PushReceiver.postNotification. A long side under 240 px is scaled up; otherwise the image is
 * cropped to a centered square. If a helper returns null or throws, the raw bitmap is used, and a
 * null bitmap posts without a large icon.
 */
package com.duowan.push;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.yy.mobile.util.log.MLog;

class NotifyBitmapListener implements PushReceiver.BitmapLoadListener {
    int notifyId;
    NotificationCompat.Builder builder;
    PushReceiver receiver;

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (builder != null) {
            if (bitmap != null) {
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int longSide = width > height ? width : height;
                    Bitmap scaled;
                    // Example: 120x80 has long side 120 and becomes 240x160; 400x300 is cropped to
                    // 300x300. A long side of 0 goes to the crop path.
                    if (longSide > 0 && longSide < 240) {
                        // 直接使用smallicon，需要等比例放大
                        scaled = receiver.scaleToMinSize(bitmap, true);
                    } else {
                        // 裁剪中间正方形
                        scaled = receiver.cropCenterSquare(bitmap, true);
                    }
                    if (scaled != null)
                        builder.setLargeIcon(scaled);
                    else
                        builder.setLargeIcon(bitmap);
                } catch (Exception e) {
                    builder.setLargeIcon(bitmap);
                }
            }
            // The post happens whether or not an icon was set.
            receiver.postNotification(builder, notifyId);
        } else
            MLog.error("PushReceiver", " mBuilder null ");
    }
}
