/*
 * Opens a system share chooser for one local file that lists every app able to receive it, except
 * those whose package is in an exclusion list. It queries the activities that match an implicit
 * ACTION_SEND intent and builds an explicit copy for each one kept. The first copy becomes the
 * chooser target and the rest become initial intents.
 */
package com.ai.fly.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.ai.fly.base.R;
import com.ai.fly.utils.FileProviderUtils;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.widget.toast.WidgetToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App share chooser
 */

public class ShareChooserUtils {

    /**
     * make a share chooser UI
     *
     * @param filePath  shared file path.
     * @param excludeApps exclude packageNames
     */
    public static void shareExcludingPackages(Context context, String filePath, ArrayList<String> excludeApps) {
        // A null context or path returns silently; excludeApps must not be null, because contains
        // is called on it.
        if (context == null || filePath == null){
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        // Files not recognized as images are labeled video/mp4.
        if (CommonFileUtils.isImageFile(filePath)) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/mp4");
        }

        // Shares a FileProvider content URI, readable by the target through the grant flag set
        // next.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When no activity matches, the method ends without showing anything.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo resolveInfo : resInfo) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;

                if (excludeApps.contains(activityInfo.packageName)) {
                    continue;
                }

                // Each copy keeps the base intent's type, extra and flags, and is pinned to one
                // exact component.
                Intent targetedShareIntent = new Intent(shareIntent);
                targetedShareIntent.setPackage(activityInfo.packageName);
                targetedShareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                targetedShareIntents.add(targetedShareIntent);
            }

            // If every resolver was excluded, no chooser is shown.
            if (targetedShareIntents.isEmpty()) {
                return;
            }

            // remove(0) takes the first intent out so it does not also appear among the initial
            // intents; with targets A, B and C, A is the chooser target and B and C are the
            // extras.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.str_share_to));
            if (chooserIntent == null)
                return;
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

            try {
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                // Shows an error toast if no activity can handle the chooser.
                WidgetToast.showError("Can't find share component to share");
            }
        }
    }

}
