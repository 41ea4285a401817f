/*
 * Holds callback interfaces for dialogs: one for a single OK action, and one for a picture login
 * dialog with cancel, confirm and change-picture actions.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.app.Dialog;
import android.widget.EditText;

public class DialogManager {
    public interface OkDialogListener {
        void onOk();
    }

    public interface PicLoginDialogListener {
        void onCancel();

        void onConfirm(Dialog dialog, EditText editText);

        void onChangePic(Dialog dialog);
    }
}
