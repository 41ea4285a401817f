package com.duowan.minivideo.localeditor;

import android.view.View;

/**
 * Mirrors a view's focus state into the activity's focused field.
 */
class MaterialEditActivity$4 implements View.OnFocusChangeListener {
    MaterialEditActivity val$activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.val$activity.focused = hasFocus;
    }
}
