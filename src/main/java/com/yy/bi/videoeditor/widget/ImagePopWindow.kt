/*
 * A transparent popup with crop and replace actions that places and shows itself above the anchor
 * view v as soon as it is constructed. Each button calls the matching listener method and then
 * dismisses the popup. The listener is read only at click time, so it can be assigned after
 * construction.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.yy.bi.videoeditor.R

/**
 * 裁剪和替换的遮罩层
 */
class ImagePopWindow(context: Context?, v: View) : PopupWindow(context) {

    var listener: OnImgPopWindowClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ve_img_pop_window, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        val cropView: View = view.findViewById(R.id.pop_window_crop)
        val replaceView: View = view.findViewById(R.id.pop_window_replace)
        cropView.setOnClickListener {
            listener?.onCropClick()
            dismiss()
        }
        replaceView.setOnClickListener {
            listener?.onReplaceClick()
            dismiss()
        }
        // Measuring with unspecified specs gives the content's natural size before it is shown,
        // because the popup is WRAP_CONTENT and has no size of its own yet.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // 获取anchorView的location
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val x = location[0]
        // Shifts left by half the width difference to center the popup over the anchor, e.g. a 200
        // px popup over a 100 px anchor gives xOff = -(100 - 50) = -50.
        val xOff = -(view.measuredWidth / 2 - v.width / 2)
        // The y position is the anchor's top minus the popup height, so the popup's bottom edge
        // meets the anchor's top.
        showAtLocation(v, Gravity.NO_GRAVITY, x + xOff, location[1] - view.measuredHeight)
    }

    interface OnImgPopWindowClickListener {
        fun onCropClick()
        fun onReplaceClick()
    }
}
