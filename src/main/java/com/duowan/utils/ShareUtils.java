package com.duowan.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * The system's share chooser, with the preferred apps' targets first.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void shareWithChooser(Activity activity, Intent intent, List<String> preferredPackages) {
        Intent[] preferred = new Intent[preferredPackages.size()];
        for (int i = 0; i < preferred.length; i++) {
            preferred[i] = new Intent(intent).setPackage(preferredPackages.get(i));
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, preferred);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
    }
}
