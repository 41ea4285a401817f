package com.duowan.basesdk.schemelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

/**
 * Opens a link that a banner, category or card carries: the app's own scheme links go to this
 * app's link screen, any other link to whatever app views it.
 */
public final class SchemeLauncherFactory {
    private static final SchemeLauncherFactory INSTANCE = new SchemeLauncherFactory();

    public static SchemeLauncherFactory getInstance() {
        return INSTANCE;
    }

    public void launch(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if ("sodamobile".equals(uri.getScheme())) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            MLog.warn("SchemeLauncherFactory", "no screen opens %s", url);
            return;
        }
        context.startActivity(intent);
    }
}
