/*
 * Click handler for a button item that opens the picture taker with request code 2011, method 1,
 * style 2 and no preselected pictures; the activity or fragment must be set first.
 */
package com.bi.minivideo.utils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.widget.ButtonItem;

final class PictureTakerSecondClickListener implements ButtonItem.OnClickListener {

    BaseFragment fragment;
    BaseActivity activity;

    @Override
    public void onClick() {
        PictureTakerLauncher.startPictureTaker(
                this.activity,
                this.fragment,
                2011,
                1,
                2, null);
    }
}
