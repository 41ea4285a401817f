package com.duowan.minivideo.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Opens the photo picker (setting/photopick/PhotoPickActivity) for a result: how many pictures may
 * be picked, their largest size in bytes, the ones already picked. The result comes back to the
 * fragment when one is given, else to the activity.
 */
public final class PhotoPickerLauncher {
    private static final String PICKER = "com.duowan.minivideo.setting.photopick.PhotoPickActivity";

    private PhotoPickerLauncher() {
    }

    public static void launch(Activity activity, Fragment fragment, int requestCode, int from, int checkboxStyle,
                              ArrayList<String> selectedPaths, int pictureAmount, int maxSize) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host == null) {
            return;
        }
        Intent intent = new Intent().setClassName(host, PICKER);
        intent.putExtra("params_from", from);
        intent.putExtra("params_item_checkbox_style", checkboxStyle);
        intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
        intent.putExtra("params_picture_amount", pictureAmount);
        intent.putExtra("params_picture_max_size", maxSize);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            host.startActivityForResult(intent, requestCode);
        }
    }
}
