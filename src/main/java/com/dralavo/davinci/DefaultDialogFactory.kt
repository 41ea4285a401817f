/*
 * Default DialogFactory backed by the platform ProgressDialog; each createProgressDialog call
 * returns a new wrapper for the given activity.
 */
package com.dralavo.davinci

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface

/**
 * A default implementation for [DialogFactory]
 */
class DefaultDialogFactory : DialogFactory {

  class ProgressDialogImpl(private val activity: Activity) : DialogFactory.IDialog {

    private var progressDialog: ProgressDialog? = null

    override fun show(message: String?, imgResId: Int, cancelListener: DialogInterface.OnCancelListener?) {
      // Created on first show and kept, so later calls update and reshow the same dialog; imgResId
      // is ignored.
      if (progressDialog == null) {
        progressDialog = ProgressDialog(activity)
      }
      progressDialog?.apply {
        setMessage(message)
        setOnCancelListener(cancelListener)
        show()
      }
    }

    override fun dismiss() {
      // No-op if show was never called.
      progressDialog?.dismiss()
    }
  }

  override fun createProgressDialog(activity: Activity): DialogFactory.IDialog {
    return ProgressDialogImpl(activity)
  }
}
