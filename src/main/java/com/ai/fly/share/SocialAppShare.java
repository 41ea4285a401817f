/*
 * Launches one social app at a time with an ACTION_SEND-family intent for a local file, and
 * returns whether the launch started. Each method pins the intent to a single package and exposes
 * the file as a FileProvider content URI. All methods except the TikTok one return false on an
 * empty path and turn any launch exception into false. The TikTok method instead queries
 * resolvers, adds the read-grant flag and goes through a chooser.
 */
package com.ai.fly.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ai.fly.base.R;
import com.ai.fly.utils.FileProviderUtils;
import com.dralavo.commonutil.util.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * SocialAppShare
 */
public class SocialAppShare {

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
     */
    public static boolean shareImageToInstagram(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/*");
            // The URI is built outside the try, so an exception from FileProviderUtils propagates
            // instead of returning false.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoToInstagram(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType(getMimeType(filePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean shareImageToMessenger(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoToMessenger(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Always labeled video/mp4, whatever the file's extension.
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean shareImageToWhatsApp(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("skip_preview", true);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 分享到WhatsApp
     */
    public static boolean shareToWhatsApp(Context context, String filePath) {
        // Passes an empty body, so no EXTRA_TEXT is added.
        return shareToWhatsAppWithText(context, filePath, "");
    }

    /**
     * 分享到WhatsApp
     */
    public static boolean shareToWhatsAppWithText(Context context, String filePath, String body) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("skip_preview", true);
            // The MIME type follows the extension, so the same method serves images and videos.
            shareIntent.setType(getMimeType(filePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
            // Text is attached only when the body is non-empty.
            if (!TextUtils.isEmpty(body)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            }
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoToTikTok(Context context, String filePath) {
        // A single package name; the contains check below is true when the resolved package equals
        // it or is a substring of it.
        String prefSorting = "com.ss.android.ugc.trill";

        Intent shareIntents = new Intent();
        Intent targetedShareIntent = null;
        shareIntents.setAction(Intent.ACTION_SEND);
        shareIntents.setType("video/*");
        // No empty-path guard here; a null path makes new File(null) throw NullPointerException.
        shareIntents.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
        shareIntents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntents, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Stops at the first resolver that matches and builds an explicit intent for that
                // component.
                if (prefSorting.contains(activityInfo.packageName)) {
                    targetedShareIntent = new Intent(shareIntents);
                    targetedShareIntent.setPackage(activityInfo.packageName);
                    targetedShareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    break;
                }
            }
        } else {
            return false;
        }

        // False when no matching package was found among the resolvers.
        if (targetedShareIntent == null) {
            return false;
        }
        try {
            // Shows a chooser around the single explicit intent; ActivityNotFoundException shows a
            // toast and returns false.
            context.startActivity(Intent.createChooser(targetedShareIntent, context.getResources().getString(R.string.str_share_to)));
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast(R.string.share_error);
            return false;
        }
        return true;
    }

    private static String getMimeType(String url) {
        String type = "*/*";
        String lowerUrl = url.toLowerCase(Locale.US);
        if (lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".jpeg") || lowerUrl.endsWith(".png") || lowerUrl.endsWith(".gif")) {
            type = "image/*";
        } else if (lowerUrl.endsWith(".mp4")){
            type = "video/mp4";
        }
        return type;
    }

}
