/*
 * Two top-level helpers read display data from the application context held by AppContextHolder.
 * One converts dp to whole pixels and the other fills a new DisplayMetrics from the default
 * display.
 */
package com.dorvarex.callme.commonresource.display

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import tv.athena.util.AppContextHolder

fun dpToPx(dp: Float): Int {
    val scale = AppContextHolder.appContext.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results to the nearest pixel, so 10dp at
    // density 2.75 gives 27.5 + 0.5, which becomes 28.
    return (dp * scale + 0.5f).toInt()
}

fun getScreenMetrics(): DisplayMetrics {

    val dm = DisplayMetrics()
    val windowManager =
        AppContextHolder.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(dm)
    return dm

}
