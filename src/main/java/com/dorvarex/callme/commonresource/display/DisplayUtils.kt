package com.dorvarex.callme.commonresource.display

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dorvarex.callme.framework.util.StorageManager

fun dpToPx(dp: Float): Int {
    val scale = StorageManager.AppContextHolder.getAppContext().resources.displayMetrics.density
    // Adding 0.5 before toInt rounds non-negative values. For example, 10dp at density 2.625 gives
    // 26.75, which becomes 27.
    return (dp * scale + 0.5f).toInt()
}

fun getScreenMetrics(): DisplayMetrics {

    val dm = DisplayMetrics()
    val windowManager =
        StorageManager.AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(dm)
    return dm

}
