/*
 * Activity extensions for status-bar styling and for checking that an activity is alive. On API 21
 * and later, setTransparentStatus either lays content out behind a transparent bar with dark
 * icons, or restores a stable layout. setStatusBarTextWhite drops the light-status-bar flag so the
 * icons turn light.
 */
package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

fun Activity.setTransparentStatus(isTransparent: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (isTransparent) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Masking with 0x0 gives 0, which is a fully transparent colour. Both branches set
            // this same value.
            window.statusBarColor = Color.BLACK and 0x0
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.BLACK and 0x0
        }
    }
}

fun Activity.setStatusBarTextWhite() {
    window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    window.statusBarColor = Color.TRANSPARENT
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
}

fun Activity.isActivityExist(): Boolean {
    // Activity.isDestroyed needs API 17 or later.
    return !isFinishing && !isDestroyed
}
