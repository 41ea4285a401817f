package com.duowan.minivideo.setting.photopick;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The album picker's launch extras, under the keys AlbumPickFragment and PhotoPickFragment read: how
 * many pictures, their largest size in bytes, the complete button's text, the pictures already picked.
 */
public class AlbumPickParams {
    private final Bundle bundle = new Bundle();

    public void setAmount(int amount) {
        bundle.putInt("params_picture_amount", amount);
    }

    public void setMaxSize(int maxSize) {
        bundle.putInt("params_picture_max_size", maxSize);
    }

    public void setFinishText(String text) {
        bundle.putString("params_complete_button_text", text);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        bundle.putStringArrayList("params_selected_paths", paths);
    }

    /** The picked paths go back to the caller as the activity's result. */
    public void setPickForResult(boolean forResult) {
        bundle.putBoolean("params_pick_for_result", forResult);
    }

    public Bundle build() {
        return new Bundle(bundle);
    }
}
