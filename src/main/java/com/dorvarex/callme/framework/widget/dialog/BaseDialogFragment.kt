package com.dorvarex.callme.framework.widget.dialog

import androidx.fragment.app.DialogFragment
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
}
