/*
 * Handles push broadcasts and keeps the IM counts held by PushMessageCounter. onReceive first lets
 * handleCountReset consume counter-reset intents and any intent without a "payload" extra. Only
 * then does it store the context and pass the NotifyInfo to processPushIntent. That method reads
 * flags from the ordered broadcast's result extras, starts a timed log pull when skiptype is 4,
 * adjusts IM counts, and calls showPushNotification unless the message is marked abort. The log
 * pull registers this receiver as LogManager's compress listener alongside a 90-second timer; a
 * compress callback or the timer's finish clears the listener. The class also supplies
 * postNotification and the bitmap download, crop and scale helpers the listener classes use.
 */
package com.duowan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.duowan.basesdk.schemelaunch.NotifyInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CountDownTimer;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushReceiver extends BroadcastReceiver implements LogCompressListener {
    /**
     * Assigned only when an intent reaches payload processing. postNotification and the listeners
     * call getSystemService on it, so a payload broadcast must have been received first.
     */
    Context mContext;

    private String pullLogId = "";
    private String revertCount = "";
    /**
     * Filled from the result extras in processPushIntent; a blank value is replaced by the string
     * "null" before showPushNotification compares it with "true".
     */
    private String isForeground = "";
    // stops waiting for the pulled log after 90 seconds
    CountDownTimer logTimer = new CountDownTimer(90 * 1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // With a 1000 ms interval this would log every second; the level check keeps it quiet
            // unless debug logging is on.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("PushReceiver", "jdoe-startUpload onTick tick = " + millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Reached when no compress callback cancelled the timer within 90 seconds; this
            // detaches this receiver as the compress listener.
            MLog.info("PushReceiver", "jdoe-startUpload Collect log more than 90 seconds");
            LogManager.getInstance().setCompressListener(null);
        }
    };

    @Override
    public void onReceive(Context context, final Intent intent) {
        MLog.info("PushReceiver", "------YYPushReceiver onReceive------");

        // Intents without an action are dropped before any counter is touched.
        if (intent == null || FP.empty(intent.getAction())) {
            MLog.info("PushReceiver", "intent null or action null");
            return;
        }

        String action = intent.getAction();
        MLog.info("PushReceiver", "YYPushReceiver onReceive/action:" + action);

        // handleCountReset returns true for every intent it consumes, including any intent without
        // "payload". Only payload intents without "launch_jump_client" go on.
        if (handleCountReset(intent, action)) {
            return;
        }

        mContext = context;

        NotifyInfo info = (NotifyInfo) intent.getSerializableExtra("payload");
        boolean abortBroadcast = false;
        boolean isOrdered = true;
        processPushIntent(intent, isOrdered, abortBroadcast, info);
    }

    /**
     * Returns true when the intent is fully handled here. CLEAR_IM_MSG and a payload with
     * "launch_jump_client" both reset imCount and pushImCounted. A payload without that flag
     * returns false so processing continues.
     */
    private boolean handleCountReset(Intent intent, String action) {
        if ("com.duowan.mobile.CLEAR_IM_MSG".equals(action)) {
            MLog.info("PushReceiver", "YYPushReceiver clear imcount");
            PushMessageCounter.getInstance().imCount = 0;
            PushMessageCounter.getInstance().pushImCounted = false;
            return true;
        }

        if (intent.hasExtra("payload")) {
            if (intent.hasExtra("launch_jump_client")) {
                PushMessageCounter.getInstance().imCount = 0;
                PushMessageCounter.getInstance().pushImCounted = false;
                return true;
            }
            return false;
        }
        if (intent.hasExtra("RevertImCount")) {
            PushMessageCounter.getInstance().imCount = 0;
            PushMessageCounter.getInstance().pushImCounted = false;
        }
        // An intent with neither payload nor the clear action is always consumed, and counts are
        // reset only if "RevertImCount" is present.
        return true;
    }

    /**
     * Returns true only for the skiptype 4 log-pull branch and false in every other case.
     */
    private boolean processPushIntent(Intent intent, boolean isOrdered, boolean abortBroadcast, NotifyInfo info) {
        if (intent.hasExtra("payload")) {
            MLog.info("PushReceiver", "intent contens payload...");
        } else {
            MLog.info("PushReceiver", "intent have not YY_PUSH_KEY_PAYLOAD...");
            return false;
        }
        try {
            // getResultExtras(true) yields the ordered broadcast's result bundle, creating an
            // empty one if needed. This lets an earlier receiver pass IS_FOREGROUND,
            // IF_REVERTCOUNT and IS_ABORT_BROADCAST.
            Bundle bundle = getResultExtras(true);
            if (bundle != null) {
                isForeground = bundle.getString("IS_FOREGROUND");
                revertCount = bundle.getString("IF_REVERTCOUNT");
                abortBroadcast = bundle.getBoolean("IS_ABORT_BROADCAST", false);
            }

            if (BlankUtil.isBlank(isForeground)) {
                isForeground = "null";
            }
            if (BlankUtil.isBlank(revertCount)) {
                revertCount = "null";
            }

            // An IF_REVERTCOUNT of "true" sets the counter's count field to 1.
            if (revertCount.equals("true")) {
                PushMessageCounter.getInstance().count = 1;
            }

            MLog.info("PushReceiver", "got msg in YYPushReceiver : and msgbody = " + info + " and IS_FOREGROUND:"
                    + isForeground + " IF_REVERTCOUNT:" + revertCount + " IS_ABORT_BROADCAST:" + abortBroadcast);
        } catch (Exception e) {
            MLog.error("PushReceiver", "get intent playload error:" + e);
            // Any failure while reading the extras discards the payload, so no log pull, counting
            // or notification follows.
            info = null;
        }
        if (info != null) {

            // Marking abort here only stops showPushNotification; the IM counting below still
            // runs.
            if (BlankUtil.isBlank(info.skiptype) || info.skiptype > 10 || info.type > 4) {
                // 有这几种push交给应用处理，不在push模块中处理
                abortBroadcast = true;
            }

            if (!BlankUtil.isBlank(info.imtype) && !info.imtype.equals("yy3_0")) {
                abortBroadcast = true;
            }

            // A skiptype of 4 is a log-pull request and returns before any counting or
            // notification.
            if (info.skiptype == 4) {
                LogManager.getInstance().setCompressListener(this);
                LogManager.setContext(BasicConfig.getInstance().getAppContext());
                String message = info.skiplink;
                MLog.info("PushReceiver", "push msg recv to pull logs");
                if (!FP.empty(message)) {
                    // The id is the text after the last "/". With no slash, index becomes 0 and
                    // substring(1) skips the first character: "x/y/42" gives "42", and "542" gives
                    // "42".
                    int index = message.lastIndexOf("/");
                    if (index < 0) {
                        index = 0;
                    }
                    pullLogId = message.substring(index + 1);
                    try {
                        // The id must parse as a long; the 90-second timer starts only after
                        // collectLogBySize returns.
                        LogManager.getInstance().collectLogBySize(System.currentTimeMillis(), 3, Long.parseLong(pullLogId));
                        logTimer.start();
                    } catch (NumberFormatException e) {
                        MLog.error("PushReceiver", "invalid pull log id:" + pullLogId);
                        // On a non-numeric id the listener is detached at once, since no timer was
                        // started to clear it later.
                        LogManager.getInstance().setCompressListener(null);
                    }
                }
                return true;
            }

            // If a previous yy3_0 payload was counted, it is subtracted once and the flag cleared,
            // then the "imclient" value (default 1) is added. Example: imCount 3, pushImCounted
            // true and imclient 2 give 3 - 1 + 2 = 4, and no notification is shown.
            if (intent.hasExtra("imclient")) {
                if (PushMessageCounter.getInstance().pushImCounted) {
                    PushMessageCounter.getInstance().imCount--;
                    PushMessageCounter.getInstance().pushImCounted = false;
                    abortBroadcast = true;
                }

                long imClient = intent.getIntExtra("imclient", 1);
                PushMessageCounter.getInstance().imCount += imClient;
            } else if (!BlankUtil.isBlank(info.imtype) && info.imtype.equals("yy3_0")) {
                // A yy3_0 payload adds its count when positive, otherwise 1. It then sets
                // pushImCounted so a later imclient broadcast can undo this increment.
                if (info.count > 0) {
                    PushMessageCounter.getInstance().imCount += info.count;
                } else {
                    PushMessageCounter.getInstance().imCount++;
                }
                PushMessageCounter.getInstance().pushImCounted = true;
            }

            if (!abortBroadcast) {
                try {
                    showPushNotification(info);
                } catch (Throwable ex) {
                    MLog.error("PushReceiver", "[handleRichTextMessage] send push notification error! ex=" + ex);
                }
            }
        } else {
            MLog.info("PushReceiver", "NotifyInfo null...");
        }
        return false;
    }

    /**
     * Returns without counting when isForeground is "true" and the message is type 0, type 1 with
     * skiptype 8, or has a skiplink starting with the home scheme, unless foregroundNotifyCtrl is
     * 1. Every other message increments msgcount.
     */
    private void showPushNotification(final NotifyInfo info) {
        if (info == null) {
            return;
        }

        MLog.info("PushReceiver", "[handleRichTextMessage] isForeground:" + isForeground + "  ifRevertCount:"
                + revertCount + "  BaseReceiver.getInstance().count:"
                + PushMessageCounter.getInstance().imCount);
        if (isForeground.equals("true") && info.type == 0) {
            if (info.foregroundNotifyCtrl != 1) {
                return;
            }
        }

        if (isForeground.equals("true") && info.type == 1 && info.skiptype == 8) {
            if (info.foregroundNotifyCtrl != 1) {
                return;
            }
        }

        if (isForeground.equals("true") && info.skiplink != null && info.skiplink.startsWith("yymobile://YY5LiveIndex/Home")) {
            if (info.foregroundNotifyCtrl != 1) {
                // 处于前台，进行拦截
                return;
            }
        }

        PushMessageCounter.getInstance().msgcount.getAndAdd(1);
    }

    /**
     * Always builds a new Notification from the builder and posts it under notifyId, so a later
     * post with the same id replaces it. On API 21+ the color field is set by reflection first,
     * and the post still happens if that fails.
     */
    void postNotification(NotificationCompat.Builder builder, int notifyId) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Notification notification = builder.build();
            try {   //set background color
                Class notificationClass = notification.getClass();
                Field color = notificationClass.getDeclaredField("color");
                color.setAccessible(true);
                color.set(notification, mContext.getResources().getColor(R.color.color_yellow));
            } catch (Throwable t) {
                MLog.error("PushReceiver", "set android5.0 notify background color error");
            }
            MLog.info("PushReceiver", "set android5.0 notify id:" + notifyId);
            manager.notify(notifyId, notification);
        } else {
            MLog.info("PushReceiver", "set notify id:" + notifyId);
            manager.notify(notifyId, builder.build());
        }
    }

    @Override
    public void onCompressError(int errNo) {
        // Both compress callbacks detach the listener and cancel the 90-second timer.
        LogManager.getInstance().setCompressListener(null);
        MLog.info("PushReceiver", "jdoe-onCompressError errNo = " + errNo);
        logTimer.cancel();
    }

    @Override
    public void onCompressFinished(String packPath) {
        LogManager.getInstance().setCompressListener(null);
        logTimer.cancel();
        MLog.info("PushReceiver", "jdoe-onCompressFinished packPath = " + packPath);
    }

    /**
     * Called with the decoded bitmap, or null on any failure, when a BitmapDownloadTask finishes.
     */
    public interface BitmapLoadListener {
        void onPostExecute(Bitmap bitmap);
    }

    /**
     * Fetches params[0] with GET on a background thread, decodes the body into a Bitmap, and hands
     * the result to callback on completion.
     */
    public class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private Bitmap mBitmap;
        private BitmapLoadListener callback;

        @Override
        protected Bitmap doInBackground(String... params) {
            String message = params[0];
            MLog.info("PushReceiver", "GetBitmapAsyncTask doInBackground get:" + message);
            // A null or empty URL skips the request, and mBitmap is returned still null.
            if (message != null && message.length() > 0) {
                URL uri;
                try {
                    uri = new URL(message);
                    HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                    try {
                        // The 5 s connect and 15 s read timeouts bound how long the background
                        // thread can block.
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(15000);
                        // 设置请求方式
                        conn.setRequestMethod("GET");
                        // 判断如果返回码为200 服务器响应成功
                        if (conn.getResponseCode() == 200) {
                            // 获取服务器返回的数据（是一个输入流）
                            InputStream inputStream = conn.getInputStream();
                            // decodeStream gives null for undecodable data; any status other than
                            // 200 also leaves the result null.
                            mBitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    } finally {
                        // Disconnecting in finally releases the connection after success, a
                        // non-200 status or an exception.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    MLog.error("PushReceiver", e.toString());
                    mBitmap = null;
                }
            }
            return mBitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Without a callback the bitmap is dropped.
            if (callback != null)
                callback.onPostExecute(bitmap);
        }
    }

    /**
     * Cuts the largest centered square. Example: 300x200 gives length 200 and x offset (300-200)/2
     * = 50, and 200x300 uses a y offset of 50 instead. The source is recycled only when a distinct
     * bitmap came back, since createBitmap may return the source itself.
     */
    public Bitmap cropCenterSquare(Bitmap bitmap, boolean recycleSrc) {
        if (null == bitmap) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int length = w > h ? h : w;
        Bitmap bmp = Bitmap.createBitmap(bitmap, w > h ? (w - h) / 2 : 0, w > h ? 0 : (h - w) / 2, length, length, null, false);
        if (recycleSrc && bitmap != null && !bitmap.equals(bmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * Scales so the long side becomes 240 while keeping the aspect ratio, and returns null when
     * the long side is 0 or already 240 or more. Example: 100x60 gives a scale of 2.4 and a
     * 240x144 result with filtering.
     */
    public Bitmap scaleToMinSize(Bitmap bitmap, boolean recycleSrc) {
        if (null == bitmap) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longSide = w > h ? w : h;
        if (longSide > 0 && longSide < 240) {
            float scale = 240 * 1.0f / longSide;
            MLog.info("PushReceiver", "scale=" + scale);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (recycleSrc && bitmap != null && !bitmap.equals(bmp) && !bitmap.isRecycled())
                bitmap.recycle();
            return bmp;
        } else
            return null;
    }
}
