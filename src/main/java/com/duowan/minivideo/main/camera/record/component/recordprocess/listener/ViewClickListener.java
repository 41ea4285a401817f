package com.duowan.minivideo.main.camera.record.component.recordprocess.listener;

import android.view.View;

/**
 * A click on a button of the making screens, handed on as onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);
}
