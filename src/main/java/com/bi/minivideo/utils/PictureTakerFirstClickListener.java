/*
 * Click handler for a button item that opens the picture taker with request code 2010, method 3,
 * style 2 and the current selectedList, using the default limit of nine pictures; the activity or
 * fragment must be set before the click.
 */
package com.bi.minivideo.utils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.widget.ButtonItem;

import java.util.ArrayList;

final class PictureTakerFirstClickListener implements ButtonItem.OnClickListener {

    BaseFragment fragment;
    BaseActivity activity;
    ArrayList selectedList;

    @Override
    public void onClick() {
        PictureTakerLauncher.startPictureTaker(activity, fragment,
                2010, 3,
                2, selectedList);
    }
}
