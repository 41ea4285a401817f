package com.bi.minivideo.main.camera.edit;

import com.bi.baseui.dialog.ConfirmDialog;

/**
 * Confirm listener that only closes the activity it holds.
 */
class EditActivity$11 extends ConfirmDialog.Builder.ConfirmListener {

  final /* synthetic */ EditActivity this$0;

  EditActivity$11(EditActivity this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onConfirm() {
    this.this$0.finish();
  }
}
