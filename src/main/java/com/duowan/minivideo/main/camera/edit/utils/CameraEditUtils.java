package com.duowan.minivideo.main.camera.edit.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/** Helpers of the record and edit screens. */
public class CameraEditUtils {
    /** The request code under which the chosen audio file comes back. */
    public static final int REQUEST_MUSIC_PICKER = 1001;

    /** Lets the user pick an audio file of the phone with the system's chooser. */
    public static void openMusicPicker(FragmentActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_MUSIC_PICKER);
    }
}
