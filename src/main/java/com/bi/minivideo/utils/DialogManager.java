/*
 * Holds a dialog and the listener that the package's OK and cancel click handlers notify after
 * dismissing it.
 */
package com.bi.minivideo.utils;

import android.app.Dialog;

/**
 * 对话框管理
 */
public class DialogManager {
    Dialog dialog;
    OnChooseListener listener;

    public interface OnChooseListener {
        void chooseOk();

        void chooseCancel();
    }
}
