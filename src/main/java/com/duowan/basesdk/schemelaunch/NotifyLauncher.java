package com.duowan.basesdk.schemelaunch;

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
    /** The play source of a video opened from a push. */
    public static final int FROM_PUSH = 13;

    private NotifyLauncher() {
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
