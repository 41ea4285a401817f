package com.duowan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a made video or picture file to one app, through the app's file provider.
 */
public final class FileShareUtils {
    private FileShareUtils() {
    }

    /** The uri other apps may read the file by ("<package>.fileProvider"). */
    public static Uri getShareUri(Activity activity, String path) {
        // FileProvider throws IllegalArgumentException when the path lies outside the folders its
        // configuration lists, and shareTo does not catch it.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
    }

    public static void shareVideoToWhatsApp(Activity activity, String path) {
        shareVideoTo(activity, path, "com.whatsapp");
    }

    public static void shareVideoToInstagram(Activity activity, String path) {
        shareVideoTo(activity, path, "com.instagram.android");
    }

    public static void shareToWhatsapp(Activity activity, String path) {
        shareTo(activity, path, "com.whatsapp", "image/*");
    }

    public static void shareToInstagram(Activity activity, String path) {
        shareTo(activity, path, "com.instagram.android", "image/*");
    }

    static void shareVideoTo(Activity activity, String path, String packageName) {
        shareTo(activity, path, packageName, "video/mp4");
    }

    static void shareTo(Activity activity, String path, String packageName, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // Setting the package skips the chooser, so the intent goes straight to that app.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(activity, path));
        // Without this grant the receiving app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.yy.commonutil.util.ToastUtils.error(e.getMessage());
        }
    }
}
