/*
 * On click, reads the edit text's current content, even when empty, and passes it with the edit
 * text to the listener's confirm, ignoring the boolean result.
 */
package com.bi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

/**
 * 键盘业务逻辑监听器 确定
 */
class ConfirmClickListener implements View.OnClickListener {

    ShenquDialogManager.InputDialogListener listener;
    EditText editText;

    @Override
    public void onClick(View dialog) {
        if (listener != null) {
            // editText must be set whenever listener is, or this read throws.
            String input = editText.getText().toString();
            listener.confirm(input, editText);
        }
    }

}
