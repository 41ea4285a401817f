package com.bi.minivideo.main.camera.edit.utils;

import com.bi.baseui.dialog.ConfirmDialog;

/**
 * Holds only NoOpConfirmListener, a confirm listener that does nothing.
 */
public class ConfirmDialogHolder {

    /**
     * Listener whose onConfirm does nothing when the dialog is confirmed.
     */
    static final class NoOpConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
        @Override
        public void onConfirm() {
        }
    }
}
