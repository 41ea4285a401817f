/*
 * Treats the keyboard's Done action as a confirm: the edit text's content goes to the listener's
 * confirm unless empty. Every action, Done or not, is reported as unhandled.
 */
package com.bi.minivideo.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.util.StringUtils;

/**
 * 键盘业务逻辑监听器 回车键
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    ShenquDialogManager.InputDialogListener listener;
    EditText editText;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (null != listener) {
                String input = editText.getText().toString();
                // Unlike the confirm button, Done on an empty field sends nothing.
                if (!StringUtils.isEmpty(input)) {
                    listener.confirm(input, editText);
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
