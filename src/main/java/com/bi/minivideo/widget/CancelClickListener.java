/*
 * Forwards a click to the listener's cancel callback with the held edit text, and does nothing
 * while no listener is set.
 */
package com.bi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

/**
 * 键盘业务逻辑监听器 取消
 */
class CancelClickListener implements View.OnClickListener {

    ShenquDialogManager.InputDialogListener listener;
    EditText editText;

    @Override
    public void onClick(View dialog) {
        if (listener != null) {
            listener.cancel(editText);
        }
    }

}
