/*
 * Converts dp values to pixels and reads default display metrics, both through the application
 * context from StorageManager.
 */
package com.dorvarex.guestclient.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dorvarex.callme.framework.util.StorageManager

fun Float.dpToPx(): Int {
    val context = StorageManager.getAppContext()
    val scale = context.getResources().getDisplayMetrics().density
    // Adding 0.5 before truncation rounds to the nearest pixel: 10f at density 2.75 gives 27.5 +
    // 0.5 = 28.
    return (this * scale + 0.5f).toInt()
}

fun getDisplayMetrics(): DisplayMetrics {
    val displayMetrics = DisplayMetrics()
    val windowManager = StorageManager.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics
}
