/*
 * Supplies dialogs for the DialogFactory interface. Confirmation dialogs go straight to the
 * interface's default showDialog. Progress dialogs are ProgressDialog2 instances that configure a
 * ProgressDialogBase on each show call.
 */
package com.velrolin.imageeditor

import android.app.Activity
import android.content.DialogInterface
import com.dralavo.davinci.DialogFactory

class DialogFactoryImpl : DialogFactory {

    override fun showDialog(
        activity: Activity, title: String?, message: String?,
        positiveText: String,
        positiveListener: (DialogInterface, Int) -> Unit,
        negativeText: String?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        onCancelListener: DialogInterface.OnCancelListener?
    ) {
        // Calls the DialogFactory default implementation with every argument unchanged.
        super.showDialog(
            activity,
            title, message,
            positiveText, positiveListener,
            negativeText, negativeListener,
            onCancelListener
        )
    }

    override fun createProgressDialog(activity: Activity): DialogFactory.IDialog {
        return ProgressDialog2(activity)
    }

    class ProgressDialog2(context: Activity) : ProgressDialogBase(context), DialogFactory.IDialog {

        /**
         * Message, image, size and cancel listener are stored before super.show, so they take
         * effect even if the layout is not built yet.
         */
        override fun show(message: String?, imgResId: Int, onCancelListener: DialogInterface.OnCancelListener?) {
            setMessage(message)
            setImageResId(imgResId)
            // Width and height are in dp; setSize scales them by screen density.
            setSize(135, 80)
            setOnCancelListener(onCancelListener)
            super.show()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }
}
