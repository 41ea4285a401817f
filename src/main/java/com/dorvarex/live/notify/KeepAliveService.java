/*
 * Keeps the app running as a foreground service with a pinned notification that opens HomeActivity
 * with the caller's info bytes and timestamp. startKeepAlive packs those values into the start
 * intent, and onStartCommand reads them back and posts the notification: through
 * NotificationHelper on Android O and later, or by building it here and also starting InnerService
 * on older versions. While the app is not in the foreground, a looping sound plays until a
 * STOP_PLAY_MEDIA broadcast reaches StopPlayReceiver or the service is destroyed.
 */
package com.dorvarex.live.notify;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.dorvarex.callme.framework.log.Logger;
import com.dorvarex.live.R;

import java.util.List;

/**
 * A service that keeps our application alive.
 */
public class KeepAliveService extends Service {

    /**
     * Null whenever no sound is active; startNotifySound creates it lazily and stopNotifySound
     * releases it and clears it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * On Android O and later it starts nothing unless isForeground is true, and then uses
     * startForegroundService, falling back to a plain startService if that call throws; older
     * versions always start with startService.
     */
    public static void startKeepAlive(Context context, byte[] info, long currentTime, boolean isForeground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isForeground) {
                return;
            }
            Intent intent = new Intent(context, KeepAliveService.class);
            intent.putExtra("currentTime", currentTime);
            if (info != null) {
                intent.putExtra("info", info);
            }
            try {
                // A service started this way must call startForeground soon after, which
                // onStartCommand does through NotificationHelper.
                context.startForegroundService(intent);
            } catch (Exception e) {
                context.startService(intent);
                Logger.log("KeepAliveService", String.format("  startForegroundService Failed msg = %s", e.getMessage()));
                e.printStackTrace();
            }
        } else {
            Logger.log("KeepAliveService", "  startService");
            Intent intent = new Intent(context, KeepAliveService.class);
            if (info != null) {
                intent.putExtra("info", info);
            }
            intent.putExtra("currentTime", currentTime);
            context.startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the looping player so the sound does not outlive the service.
        stopNotifySound();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("KeepAliveService", "onStartCommand");
        try {
            // The stop comes only from this app, so from Android 13 the receiver is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(new StopPlayReceiver(), new IntentFilter("STOP_PLAY_MEDIA"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(new StopPlayReceiver(), new IntentFilter("STOP_PLAY_MEDIA"));
            }
            // The sound plays only when isAppInForeground reports false; a player that is already
            // running is left alone, so repeated starts do not restart it.
            if (!isAppInForeground(getApplicationContext())) {
                startNotifySound();
            }

            // The stopForeground action drops foreground state but passes false so the
            // notification stays posted, and it returns before any notification is built again.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("stopForeground")) {
                stopForeground(false);
                return START_STICKY;
            }

            byte[] info = null;
            // When the intent is null, as on a sticky restart, these defaults go into the
            // notification intent.
            long currentTime = 0;
            if (intent != null) {
                Logger.log("KeepAliveService", "intent is not null");
                info = intent.getByteArrayExtra("info");
                currentTime = intent.getLongExtra("currentTime", 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.showForegroundNotification(this, info, currentTime, 1001);
            } else {
                Intent piIntent = new Intent();
                piIntent.setComponent(new ComponentName("com.dorvarex.callme", "com.dorvarex.hostclient.home.HomeActivity"));
                piIntent.putExtra("info", info);
                piIntent.putExtra("currentTime", currentTime);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and
                // replaces its extras, so tapping the notification delivers the latest info and
                // time.
                PendingIntent appP = PendingIntent.getActivity(getApplicationContext(), 0, piIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                startForeground(1001,
                        new Notification.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.notifition_ic)
                                .setContentTitle(getString(R.string.notification_title))
                                .setContentText(getString(R.string.notification_content))
                                .setContentIntent(appP)
                                .build());

                // InnerService receives the same extras and calls startForeground with the same id
                // 1001 and the same content.
                Intent innerIntent = new Intent(this, InnerService.class);
                innerIntent.putExtra("info", info);
                innerIntent.putExtra("currentTime", currentTime);
                startService(innerIntent);
            }
        } catch (Exception e) {
            Logger.log("KeepAliveService", String.valueOf(e));
        }

        return START_STICKY;
    }


    /**
     * 循环播放铃声
     */
    private void startNotifySound() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.notify_sound);
        }
        // Looping is set on every call, including for a player that already exists.
        mediaPlayer.setLooping(true);
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * 停止播放铃声
     */
    public void stopNotifySound() {
        // The player is released and its reference cleared after stopping, so the next start creates a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 检测APP前后台状态：以第一个前台或可见进程是否为本应用为准
     */
    public static boolean isAppInForeground(Context context) {
        // Only the first FOREGROUND or VISIBLE process in the list decides the result: for the
        // list [another app VISIBLE, this app FOREGROUND] it returns false. A null list, or a list
        // with no such process, also gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lr = am.getRunningAppProcesses();
        if (lr == null) {
            Logger.log("KeepAliveService", "getForegroundApp:false:lr == null");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo ra : lr) {
            if (ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                Logger.log("KeepAliveService", "processName = " + ra.processName + " current:" + context.getPackageName());
                return ra.processName.equals(context.getPackageName());
            }
        }
        Logger.log("KeepAliveService", "getForegroundApp:false");
        return false;
    }

    /**
     * Reads the same two extras as the outer service and puts itself in the foreground under
     * notification id 1001 with the same title, text and HomeActivity intent; errors are logged
     * and the default start result is returned.
     */
    public static final class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            byte[] info = null;
            long currentTime = 0;
            try {
                if (intent != null) {
                    info = intent.getByteArrayExtra("info");
                    currentTime = intent.getLongExtra("currentTime", 0);
                }
                Intent piIntent = new Intent();
                piIntent.setComponent(new ComponentName("com.dorvarex.callme", "com.dorvarex.hostclient.home.HomeActivity"));
                piIntent.putExtra("info", info);
                piIntent.putExtra("currentTime", currentTime);
                PendingIntent appP = PendingIntent.getActivity(getApplicationContext(), 0, piIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                startForeground(1001,
                        new Notification.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.notifition_ic)
                                .setContentIntent(appP)
                                .setContentTitle(getString(R.string.notification_title))
                                .setContentText(getString(R.string.notification_content))
                                .build());

            } catch (Exception e) {
                Logger.log("KeepAliveService", String.valueOf(e));
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * An inner, non-static class, so it can call stopNotifySound on the service instance that
     * registered it.
     */
    class StopPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("STOP_PLAY_MEDIA")) {
                stopNotifySound();
            }
        }
    }
}
