/*
 * Builds a dropdown list popup anchored under a view and reports the tapped string to a callback.
 * PopupMenuFactory.create fills context, hostView and data. createPopup then inflates the list,
 * builds the PopupWindow and wires the item click. show must follow create, since popup is
 * lateinit and reading it uninitialized throws.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.dorvarex.callme.commonresource.R
import tv.athena.util.common.SizeUtils

/**
 * 单项选择
 */
class SingleMenuPopup {
    var context: Context? = null
    lateinit var hostView: View
    lateinit var data: Array<String>
    lateinit var popup: PopupWindow

    /**
     * Offsets are pixels from hostView's bottom-left corner; a call while the popup is already
     * showing does nothing.
     */
    fun show(xoff: Int = 0, yoff: Int = 10) {
        if (popup != null && !popup.isShowing) {
            popup.showAsDropDown(hostView, xoff, yoff)
        }
    }

    companion object PopupMenuFactory {

        fun create(context: Context, dataList: Array<String>, hostView: View, onItemClick: (String) -> Unit): SingleMenuPopup {
            val popup = SingleMenuPopup()
            popup.context = context
            popup.hostView = hostView
            popup.data = dataList

            return popup.createPopup(onItemClick)
        }
    }

    private fun createPopup(onItemClick: (String) -> Unit): SingleMenuPopup {
        context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.layout_popup, null)
            val listView = view.findViewById<ListView>(R.id.qs_single_menu)
            // Fixed width from SizeUtils.dp2px(108f); the height wraps the list.
            val width = SizeUtils.dp2px(108f)
            popup = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            val adapter = ArrayAdapter<String>(it, R.layout.layout_popup_item, data)
            listView.adapter = adapter
            // pos indexes data directly because the adapter was built from the same array; the
            // callback runs before the popup dismisses.
            listView.setOnItemClickListener { _, _, pos, _ ->
                onItemClick.invoke(data[pos])
                popup.dismiss()
            }

            val drawable = ContextCompat.getDrawable(it, R.drawable.commonresource_bg_rect12_e6000000)
            popup.setBackgroundDrawable(drawable)
            // Focusable and outside-touchable, with a background set, let a touch outside the
            // popup dismiss it.
            popup.isFocusable = true
            popup.isOutsideTouchable = true
        }
        return this
    }
}
