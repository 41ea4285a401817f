package com.dorvarex.callme.framework.widget.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's dialogs; each names the tag it is shown under.
 */
abstract class BaseDialogFragment : DialogFragment() {
    abstract val dialogTag: String

    /** Shows the dialog in the activity under its tag. */
    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, dialogTag)
    }

    /** Shows the dialog in the context's activity (a context that is no activity shows nothing). */
    fun show(context: Context) {
        (context as? FragmentActivity)?.let { show(it) }
    }

    /** Shows the dialog over the fragment's screen under its tag. */
    fun show(fragment: Fragment) {
        show(fragment.parentFragmentManager, dialogTag)
    }

    /** Closes the dialog, also after its screen saved its state. */
    fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    /** Whether the dialog is on screen now. */
    fun isShowing(): Boolean = dialog?.isShowing == true
}
