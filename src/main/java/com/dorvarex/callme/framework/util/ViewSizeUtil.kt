package com.dorvarex.callme.framework.util

import android.view.View
import android.view.ViewGroup

/** Sets a view's size in px, keeping its other layout params. */
object ViewSizeUtil {
    @JvmStatic
    fun setSize(view: View?, width: Int, height: Float) {
        view ?: return
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height.toInt())
        params.width = width
        params.height = height.toInt()
        view.layoutParams = params
    }

    @JvmStatic
    fun changeSize(view: View?, width: Int, height: Int) {
        setSize(view, width, height.toFloat())
    }
}
