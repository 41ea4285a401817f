package com.dorvarex.live.admin.ui

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Base of the live room's dialogs; each names the tag it is shown under.
 */
abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getTagName(): String

    /** Shows the dialog under its tag. */
    fun show(manager: FragmentManager) {
        show(manager, getTagName())
    }

    /** Shows the dialog under its tag in the activity; nothing without one. */
    fun show(activity: FragmentActivity?) {
        activity?.let { show(it.supportFragmentManager) }
    }

    /** Shows the dialog in the activity of this context. */
    open fun showDialog(context: Context) {
        show(context as FragmentActivity)
    }
}
