package com.yy.bi.videoeditor.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A list of names with one checked; a tap reports the index and the list to the listener, which
 * dismisses the dialog itself.
 */
class VeSingleChoiceDialog(private val context: Context) {

    fun interface OnItemClickListener {
        fun onItemClick(dialog: VeSingleChoiceDialog, which: Int, list: List<String>)
    }

    private var items: List<String> = emptyList()
    private var checked = -1
    private var listener: OnItemClickListener? = null
    private var dialog: AlertDialog? = null

    fun setItems(items: List<String>, checked: Int) {
        this.items = items
        this.checked = checked
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun show() {
        dialog = AlertDialog.Builder(context)
            .setSingleChoiceItems(items.toTypedArray(), checked) { _, which ->
                listener?.onItemClick(this, which, items)
            }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
