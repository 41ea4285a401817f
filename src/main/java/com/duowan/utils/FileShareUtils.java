package com.duowan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a made video file to one app, through the app's file provider.
 */
public final class FileShareUtils {
    private FileShareUtils() {
    }

    /** The uri other apps may read the file by ("<package>.fileProvider"). */
    public static Uri getShareUri(Activity activity, String path) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
    }

    public static void shareVideoToWhatsApp(Activity activity, String path) {
        shareVideoTo(activity, path, "com.whatsapp");
    }

    public static void shareVideoToInstagram(Activity activity, String path) {
        shareVideoTo(activity, path, "com.instagram.android");
    }

    static void shareVideoTo(Activity activity, String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.yy.commonutil.util.ToastUtils.error(e.getMessage());
        }
    }
}
