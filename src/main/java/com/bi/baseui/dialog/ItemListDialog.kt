/*
 * A dialog that reports which item was clicked through a settable listener and then closes itself.
 */
package com.bi.baseui.dialog

import android.app.Dialog
import android.view.View

/**
 * 点击某项之后回调
 */
class ItemListDialog protected constructor() : Dialog(null) {

    var listener: OnClickItemListener? = null

    /**
     * Holds its own position. On click it passes that position to the listener, if any, and then
     * dismisses the dialog, so the dialog closes even when no listener is set.
     */
    internal class ItemClickListener(private val dialog: ItemListDialog, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.listener?.onClickItem(position)
            dialog.dismiss()
        }
    }
}
