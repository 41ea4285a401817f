package com.bi.minivideo.main.camera.edit.utils;

import com.bi.baseui.dialog.ConfirmDialog;

/**
 * Listener whose onConfirm does nothing when the dialog is confirmed.
 */
final class ConfirmDialogHolder$1 extends ConfirmDialog.Builder.ConfirmListener {
    @Override
    public void onConfirm() {
    }
}
