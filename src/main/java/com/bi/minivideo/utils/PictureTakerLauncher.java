/*
 * Builds the Intent for the picture-taker screen, packing the method, style, picture limits and
 * any preselected paths as extras, and starts it for a result from either an Activity or a
 * BaseFragment.
 */
package com.bi.minivideo.utils;

import android.app.Activity;
import android.content.Intent;

import com.bi.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;

import java.util.ArrayList;

public class PictureTakerLauncher {

    public static void startPictureTaker(Activity activity,
                                         BaseFragment fragment, int requestCode, int takePhotoMethod, int actStyle, ArrayList<String> selectedList) {
        // The short form allows up to nine pictures and passes Integer.MAX_VALUE as the size
        // limit.
        startPictureTaker(activity, fragment, requestCode, takePhotoMethod, actStyle, selectedList, 9,
                Integer.MAX_VALUE);
    }

    public static void startPictureTaker(Activity activity,
                                         BaseFragment fragment, int requestCode, int takePhotoMethod, int actStyle, ArrayList<String> selectedList, int pictureAmount, int pictureMaxSize) {
        // The activity wins when both are given; if activity is null, the fragment must be
        // non-null and attached, or the call fails.
        Activity fm = (activity == null ? fragment.getActivity() : activity);
        Intent intent = new Intent(fm, PictureTakerActivity.class);
        intent.putExtra(
                "take_photo_method_key", takePhotoMethod);
        intent.putExtra("act_style_key", actStyle);
        intent.putExtra(
                "params_picture_amount", pictureAmount);
        intent.putExtra(
                "params_picture_max_size", pictureMaxSize);
        // With a null list the extra is left out entirely rather than sent empty.
        if (selectedList != null) {
            intent.putStringArrayListExtra("act_extra_key_selected",
                    selectedList);
        }
        // startActivityFromFragment routes the result to the fragment's onActivityResult rather
        // than the activity's.
        if (activity == null) {
            fragment.getActivity().startActivityFromFragment(fragment, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
