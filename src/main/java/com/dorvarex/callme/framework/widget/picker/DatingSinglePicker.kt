package com.dorvarex.callme.framework.widget.picker

import android.app.Activity
import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener

/**
 * A dialog to pick one of a list of items, shown as their text; picking one hands it and its index to the listener
 * and closes the dialog.
 */
class DatingSinglePicker<T>(private val activity: Activity) {
    val titleTextView = TextView(activity)
    private var items: List<T> = emptyList()
    private var selectedIndex = 0
    private var listener: OnItemSelectedListener? = null

    fun setItems(items: List<T>) {
        this.items = items
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun show() {
        (titleTextView.parent as? ViewGroup)?.removeView(titleTextView)
        AlertDialog.Builder(activity)
            .setCustomTitle(titleTextView)
            .setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), selectedIndex) { dialog, which ->
                selectedIndex = which
                listener?.onItemSelected(which, items[which])
                dialog.dismiss()
            }
            .show()
    }
}
