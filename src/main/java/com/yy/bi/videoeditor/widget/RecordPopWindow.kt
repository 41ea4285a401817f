/*
 * A transparent tip bubble that shows itself above the anchor view v during construction. Tapping
 * anywhere on its root calls onReplaceClick on the listener and then dismisses it. The listener is
 * read at tap time, so it may be set after construction.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.R

/**
 * tips大气泡(替换录制)
 * 封装好PopuWindow
 */
class RecordPopWindow(context: Context?, v: View) : PopupWindow(context) {
    var listener: OnRecordPopWindowClickListener? = null

    interface OnRecordPopWindowClickListener {
        fun onReplaceClick()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ve_record_pop_window, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        val rootView = view.findViewById<View>(R.id.pop_window_root)
        rootView.setOnClickListener {
            listener?.onReplaceClick()
            dismiss()
        }
        // Measuring with unspecified specs gives the content's natural size, which is used below
        // to place the bubble.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // 获取anchorView的location
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val x = location[0]
        val xOff = -(view.measuredWidth / 2 - v.width / 2)
        // The bubble is centered over the anchor and raised by its own height plus 6 dp, e.g. a
        // 100 px tall bubble at 3x density has its top 118 px above the anchor's top.
        showAtLocation(v, Gravity.NO_GRAVITY, x + xOff, location[1] - view.measuredHeight - DisplayUtil.dpToPx(6f).toInt())
    }

}
