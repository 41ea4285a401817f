/*
 * Launches Android's ACTION_SEND share flow for a ShareItem and lists which activities of a given
 * package can receive a share. Both startSystemShare variants build the same intent from item.type
 * (0 text, 1 image, 3 video) and run it on the main thread, directly when already there, otherwise
 * posted to it. The first shows a chooser limited to item.packageName; the second starts one named
 * activity in that package. Its class name can come from getSupportShareTarget, which queries the
 * package manager for activities accepting the same MIME types. Failures are logged rather than
 * thrown.
 */
package com.yy.socialplatform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.socialplatform.ShareItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-constant enum used as a singleton through ShareClient.instance.
 */
public enum ShareClient {
    instance;

    private static final String TAG = "ShareClient";


    public void startSystemShare(final Context ctx, final ShareItem item) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setAction("android.intent.action.SEND");
                // A type other than 0, 1 or 3 sets no MIME type or extras, leaving only the action
                // and the target package.
                if (item.type == 0) {
                    it.putExtra(Intent.EXTRA_TEXT, item.text);
                    it.setType("text/*");
                } else if (item.type == 1) {
                    it.setType("image/*");
                    File f = new File(item.imagePath);
                    try {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(BasicConfig.getInstance().getAppContext(),
                                    BasicConfig.getInstance().getAppContext().getPackageName() + ".fileProvider",
                                    f);
                        } else {
                            uri = Uri.fromFile(f);
                        }
                        if (uri != null) {
                            it.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    } catch (Exception e) {
                        // getUriForFile throws when the file lies outside the provider's
                        // configured paths; the error is logged and the intent goes out with no
                        // stream attached.
                        MLog.error(TAG, e);
                    }
                    // A caption goes alongside the image unless FP.empty reports the text empty.
                    if (!FP.empty(item.text)) {
                        it.putExtra(Intent.EXTRA_TEXT, item.text);
                    }
                } else if (item.type == 3) {
                    // Same as the image branch, but reads item.videoPath and sets a video MIME
                    // type.
                    it.setType("video/*");
                    File f = new File(item.videoPath);
                    try {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(BasicConfig.getInstance().getAppContext(),
                                    BasicConfig.getInstance().getAppContext().getPackageName() + ".fileProvider",
                                    f);
                        } else {
                            uri = Uri.fromFile(f);
                        }
                        if (uri != null) {
                            it.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    } catch (Exception e) {
                        MLog.error(TAG, e);
                    }
                    if (!FP.empty(item.text)) {
                        it.putExtra(Intent.EXTRA_TEXT, item.text);
                    }
                }
                // restrict the chooser to the target package
                it.setPackage(item.packageName);
                // Wraps the intent in a chooser titled "Share with"; if no activity can start it,
                // the exception is logged instead of propagating to the caller.
                Intent chooser = Intent.createChooser(it, "Share with");
                try {
                    ctx.startActivity(chooser);
                } catch (Exception e) {
                    MLog.error(TAG, e);
                }
            }
        };
        // Runs the launch on the main thread: immediately if the caller is already on it,
        // otherwise queued there, so callers on any thread can use this method.
        if (YYTaskExecutor.isMainThread()) {
            runnable.run();
        } else {
            YYTaskExecutor.postToMainThread(runnable);
        }

    }

    public void startSystemShare(final Context ctx, final ShareItem item,
                                 final String className) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setAction("android.intent.action.SEND");
                if (item.type == 0) {
                    it.putExtra(Intent.EXTRA_TEXT, item.text);
                    it.setType("text/*");
                } else if (item.type == 1) {
                    it.setType("image/*");
                    File f = new File(item.imagePath);
                    try {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(BasicConfig.getInstance().getAppContext(),
                                    BasicConfig.getInstance().getAppContext().getPackageName() + ".fileProvider",
                                    f);
                        } else {
                            uri = Uri.fromFile(f);
                        }
                        if (uri != null) {
                            it.putExtra(Intent.EXTRA_STREAM, uri);
                        }

                    } catch (Exception e) {
                        MLog.error(TAG, e);
                    }
                    if (!FP.empty(item.text)) {
                        it.putExtra(Intent.EXTRA_TEXT, item.text);
                    }
                } else if (item.type == 3) {
                    it.setType("video/*");
                    File f = new File(item.videoPath);
                    try {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(BasicConfig.getInstance().getAppContext(),
                                    BasicConfig.getInstance().getAppContext().getPackageName() + ".fileProvider",
                                    f);
                        } else {
                            uri = Uri.fromFile(f);
                        }
                        if (uri != null) {
                            it.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    } catch (Exception e) {
                        MLog.error(TAG, e);
                    }
                    if (!FP.empty(item.text)) {
                        it.putExtra(Intent.EXTRA_TEXT, item.text);
                    }
                }
                // An explicit component skips the chooser; className must name an activity inside
                // item.packageName or nothing will resolve.
                it.setComponent(new ComponentName(item.packageName, className));
                // setFlags replaces any earlier flags; NEW_TASK lets a non-Activity context start
                // the activity, and the read grant lets the target open a FileProvider content
                // Uri.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // resolveActivity returns null when no installed activity matches, in which case
                // nothing is started and nothing is logged.
                if (it.resolveActivity(ctx.getPackageManager()) != null) {
                    try {
                        ctx.startActivity(it);
                    } catch (Exception e) {
                        MLog.error(TAG, e);
                    }
                }
            }
        };
        if (YYTaskExecutor.isMainThread()) {
            runnable.run();
        } else {
            YYTaskExecutor.postToMainThread(runnable);
        }

    }

    public ArrayList<String> getSupportShareTarget(Context ctx, String pkg,
                                                   int mediaType) {
        PackageManager packageManager = ctx.getPackageManager();
        Intent it = new Intent(Intent.ACTION_SEND, null);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        if (mediaType == 0) {
            it.setType("text/*");
        }
        else if (mediaType == 3) {
            it.setType("video/*");
        }
        else {
            it.setType("image/*");
        }
        ArrayList<String> list = new ArrayList<String>();
        try {
            List<ResolveInfo> matches = packageManager
                    .queryIntentActivities(it, 0);
            for (int i = 0; i < matches.size(); i++) {
                ResolveInfo ri = matches.get(i);
                // Keeps only activities from pkg and collects their class names; a null or empty
                // pkg gives an empty list.
                if (!TextUtils.isEmpty(pkg) && pkg.equals(ri.activityInfo.packageName)) {
                    list.add(ri.activityInfo.name);


                }
            }

        } catch (Exception e) {
            // On a query failure the names gathered so far, possibly none, are returned.
            MLog.error(TAG, e);
        }
        return list;
    }
}
