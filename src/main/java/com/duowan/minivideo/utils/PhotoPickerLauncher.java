package com.duowan.minivideo.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Opens the picture taker (setting/photopick/PictureTakerActivity) for a result: how the picture is
 * taken (3: from the albums), the taker's style, the pictures already picked, how many may be picked
 * and their largest size in bytes. The taker answers with the paths under "portrait_clip_key". The
 * result comes back to the fragment when one is given, else to the activity.
 */
public final class PhotoPickerLauncher {
    private static final String TAKER = "com.duowan.minivideo.setting.photopick.PictureTakerActivity";

    private PhotoPickerLauncher() {
    }

    public static void launch(Activity activity, Fragment fragment, int requestCode, int takePhotoMethod, int actStyle,
                              ArrayList<String> selectedPaths, int pictureAmount, int maxSize) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host == null) {
            return;
        }
        Intent intent = new Intent().setClassName(host, TAKER);
        intent.putExtra("take_photo_method_key", takePhotoMethod);
        intent.putExtra("act_style_key", actStyle);
        intent.putExtra("params_picture_amount", pictureAmount);
        intent.putExtra("params_picture_max_size", maxSize);
        if (selectedPaths != null) {
            intent.putStringArrayListExtra("act_extra_key_selected", selectedPaths);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            host.startActivityForResult(intent, requestCode);
        }
    }
}
