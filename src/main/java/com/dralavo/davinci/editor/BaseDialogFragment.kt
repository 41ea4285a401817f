/*
 * Gives subclass fragments shared helpers for a progress dialog, short toasts and two-button
 * dialogs, all built through the dialog factory from DavinciServices. Each helper does nothing
 * while the fragment has no activity or context, and also does nothing when no factory is
 * configured. The progress dialog is created on first use and kept, so later show and dismiss
 * calls act on the same instance.
 */
package com.dralavo.davinci.editor

import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.R

abstract class BaseDialogFragment : Fragment() {

    /**
     * Stays null until showProgressDialog runs with an attached activity and a factory is
     * available; dismissing does not clear it.
     */
    private var progressDialog: DialogFactory.IDialog? = null

    protected fun showProgress(msg: String) {
        showProgressDialog(msg, R.drawable.davinci_make_segment_progress)
    }

    protected fun showProgressDialog(
        msg: String,
        loadingIconResId: Int
    ) {
        activity?.let { act ->
            if (progressDialog == null) {
                progressDialog =
                    DavinciServices.getDialogFactory()?.createProgressDialog(activity = act)
            }
            progressDialog?.let {
                it.show(msg, loadingIconResId)
            }
        }
    }

    /**
     * Hides the dialog but keeps the instance for reuse; does nothing if no dialog was ever
     * created.
     */
    protected fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    protected fun showToast(msgResId: Int) {
        context?.let {
            Toast.makeText(it, msgResId, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun showDialog(
        title: String? = null,
        message: String? = null,
        positiveText: String,
        positiveListener: (dialog: DialogInterface, which: Int) -> Unit,
        negativeText: String? = null,
        negativeAction: ((dialog: DialogInterface, which: Int) -> Unit)? = null,
        cancelable: DialogInterface.OnCancelListener? = null
    ) {
        // The negative and cancel handlers are passed through as given, so either may be null.
        activity?.let {
            DavinciServices.getDialogFactory()?.showDialog(
                activity = it,
                title = title,
                content = message,
                positiveText = positiveText,
                positiveListener = positiveListener,
                negativeText = negativeText,
                negativeListener = negativeAction,
                onCancelListener = cancelable
            )

        }
    }

}
