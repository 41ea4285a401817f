package com.duowan.basesdk.schemelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.mobile.config.BasicConfig;

/**
 * Starts the app for a clicked notification: the launch screen, carrying the notification's link (which the
 * main screen routes) and, for a video link, the video to show.
 */
public final class NotifyLauncher {
    static final String LAUNCHER_ACTIVITY = "com.duowan.minivideo.LauncherActivity";
    static final String FEEDBACK_ACTIVITY = "com.duowan.minivideo.setting.SuggestActivity";
    static final String PICTURE_TAKER_ACTIVITY = "com.duowan.minivideo.setting.photopick.PictureTakerActivity";
    /** The play source of a video opened from a push. */
    public static final int FROM_PUSH = 13;

    private NotifyLauncher() {
    }

    /** Opens the picture taker for a result: how the picture is taken, and the taker's style (act_style_key). */
    public static void launch(Activity activity, int requestCode, int method, int style) {
        activity.startActivityForResult(new Intent().setClassName(activity, PICTURE_TAKER_ACTIVITY)
                .putExtra("act_style_key", style).putExtra("take_photo_method_key", method), requestCode);
    }

    /** Opens the feedback screen. */
    public static void openFeedback() {
        Context context = BasicConfig.getInstance().getAppContext();
        context.startActivity(new Intent().setClassName(context, FEEDBACK_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startApp(NotifyInfo info) {
        Context context = BasicConfig.getInstance().getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(context, LAUNCHER_ACTIVITY);
        Uri uri = SchemeLauncher.parse(info.skiplink);
        if (uri != null) {
            if (SchemeLauncherFactory.getLauncher().isPlayLink(info.skiplink)) {
                intent = SchemeLauncher.playIntent(context, uri, FROM_PUSH).setClassName(context, LAUNCHER_ACTIVITY)
                        .setAction(Intent.ACTION_VIEW);
            }
            intent.setData(uri);
        }
        intent.putExtra(NotifyInfo.INTENT_MSG, info);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
