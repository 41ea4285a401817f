/*
 * A reusable transparent tip bubble. The constructor only inflates the layout, and each showTips
 * call sets the text, remeasures the content and shows it centered above the given anchor.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.yy.bi.videoeditor.R

/**
 * tips小气泡
 * 封装好PopuWindow
 */
class TipsPopWindow(context: Context) : PopupWindow(context) {

    private val messageView: TextView

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_tips, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        messageView = contentView.findViewById(R.id.tips_text)
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun showTips(view: View, text: String) {
        messageView.text = text
        // Measuring after the text is set makes the size fit the new message, since width and
        // height are WRAP_CONTENT.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // 获取anchorView的location
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // 获取anchorView的宽度以及popupView的宽度
        val x = location[0] - (contentView.measuredWidth / 2 - view.width / 2)
        // 显示在anchorView的上面
        showAtLocation(view, Gravity.NO_GRAVITY, x, location[1] - contentView.measuredHeight)
    }
}
