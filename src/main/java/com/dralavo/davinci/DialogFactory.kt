/*
 * Lets the host app supply dialogs: showDialog is a default method building an AppCompat
 * AlertDialog, while createProgressDialog must be implemented and returns an IDialog handle to
 * show and dismiss.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

interface DialogFactory {

    /**
     * 展示带 positive和negative Button的Dialog
     * @param negativeText 为null,表示不显示
     */
    fun showDialog(
            activity: Activity, title: String? = null, content: String? = null,
            positiveText: String, positiveListener: (DialogInterface, Int) -> Unit,
            negativeText: String? = null, negativeListener: ((DialogInterface, Int) -> Unit)? = null,
            onCancelListener: DialogInterface.OnCancelListener? = null) {

        // No dialog is built for a finishing activity, and no listener is called.
        if (activity.isFinishing) {
            return
        }

        val builder = AlertDialog.Builder(activity)
        builder.setMessage(content)
        builder.setPositiveButton(positiveText, positiveListener)
        title?.let { builder.setTitle(it) }
        negativeText?.let {
            // The button appears only for non-null negativeText; a null listener still leaves a
            // button that dismisses the dialog.
            builder.setNegativeButton(it, negativeListener?.let { listener -> DialogInterface.OnClickListener(listener) })
        }
        onCancelListener?.let {
            builder.setOnCancelListener(it)
        }
        // Nothing is returned, so callers cannot dismiss this dialog themselves.
        builder.create().show()
    }

    /**
     * 创建 进度等待类型的Dialog.
     */
    fun createProgressDialog(activity: Activity): IDialog

    interface IDialog {
        fun show(message: String?, imgResId: Int,
                 cancelListener: DialogInterface.OnCancelListener? = null)

        fun dismiss()
    }
}
