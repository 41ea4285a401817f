// Stand-in for the YY simple-UI library's immersive status bar helper: lays the activity's content under a
// transparent status bar, and gives the bar back when destroyed.
package com.yy.simpleui.immersion

import android.app.Activity
import android.graphics.Color
import android.view.View

class SimpleImmersion private constructor(private val activity: Activity) {
    private var transparent = false

    fun transparentStatusBar(): SimpleImmersion = apply { transparent = true }

    fun init() {
        if (!transparent) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun destroy() {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): SimpleImmersion = SimpleImmersion(activity)
    }
}
