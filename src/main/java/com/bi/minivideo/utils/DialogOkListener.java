/*
 * Click handler for an OK button: dismisses the manager's dialog, then calls chooseOk if a
 * listener is set; dialogManager must be assigned first.
 */
package com.bi.minivideo.utils;

import android.view.View;

class DialogOkListener implements View.OnClickListener {

  DialogManager dialogManager;

  @Override
  public void onClick(View v) {
    dialogManager.dialog.dismiss();
    if (dialogManager.listener != null) {
      dialogManager.listener.chooseOk();
    }
  }
}
