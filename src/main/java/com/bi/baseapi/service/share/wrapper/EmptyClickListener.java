package com.bi.baseapi.service.share.wrapper;

import android.view.View;

/**
 * 空事件
 */
public class EmptyClickListener implements View.OnClickListener {
    /**
     * Setting this still makes a view clickable, but a click does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
