/*
 * Routes a dialog cancel event to the same cancel callback that CancelClickListener uses, passing
 * the held edit text, and ignores it while the listener is null.
 */
package com.bi.minivideo.widget;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 键盘业务逻辑监听器 取消
 */
class CancelDismissListener implements DialogInterface.OnCancelListener {

    ShenquDialogManager.InputDialogListener listener;
    EditText editText;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.cancel(editText);
        }
    }

}
