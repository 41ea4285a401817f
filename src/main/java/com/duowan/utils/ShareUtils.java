/*
 * Both methods wrap the given intent in a system chooser with no title, so the system's default
 * title shows, add NEW_TASK and start it from the activity.
 */
package com.duowan.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's share chooser, with the preferred apps' targets first, or without the excluded ones.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void shareWithChooser(Activity activity, Intent intent, List<String> preferredPackages) {
        Intent[] preferred = new Intent[preferredPackages.size()];
        for (int i = 0; i < preferred.length; i++) {
            // Each preferred package gets its own copy of the intent bound to it, in list order;
            // the original stays unbound, so the chooser still lists every other app.
            preferred[i] = new Intent(intent).setPackage(preferredPackages.get(i));
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, preferred);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
    }

    /** The system's share chooser without the targets of the excluded apps. */
    public static void shareExcluding(Activity activity, Intent intent, List<String> excludedPackages) {
        List<ComponentName> excluded = new ArrayList<>();
        // Every activity that can take the intent is checked, and all of an excluded package's
        // activities are dropped, so two share targets of one app both go; an empty list excludes
        // nothing.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (excludedPackages.contains(info.activityInfo.packageName)) {
                excluded.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
    }
}
