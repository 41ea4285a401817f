package com.dorvarex.callme.framework.widget.dialog

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs; each names the tag it is shown under.
 */
abstract class BaseDialogFragment : DialogFragment() {
    abstract val dialogTag: String
}
