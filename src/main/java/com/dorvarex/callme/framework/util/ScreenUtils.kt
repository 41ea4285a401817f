/*
 * Caches display sizes the first time init gets a non-null Activity and serves them from static
 * fields afterwards, also converting dp to pixels with the cached density. Until init succeeds
 * every cached value stays 0, so the getters report 0 and dpToPx returns 0. Status-bar and
 * navigation-bar heights come from system resources, with reflection into internal classes and a
 * visible-frame fallback. The public helpers that take a Context or Activity query the system on
 * each call and leave the cache untouched.
 */
package com.dorvarex.callme.framework.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics

object ScreenUtils {

    private var displayMetrics: DisplayMetrics? = null
    private var density = 0f
    private var screenWidth = 0
    private var screenHeight = 0

    //除去虚拟按键和状态栏的高度
    private var decorWidth = 0
    private var decorHeight = 0
    private var statusBarHeight = 0

    //虚拟按键的高度
    private var navigationBarHeight = 0

    //实际screen的大小
    private var realWidth = 0
    private var realHeight = 0
    private var initialized = false

    fun init(activity: Activity?) {
        // The initialized flag makes init run once; later calls, even from an activity in another
        // orientation, keep the first values.
        if (activity != null && !initialized) {
            val resources = activity.resources
            displayMetrics = resources.displayMetrics
            density = displayMetrics!!.density

            // Taking the min and max makes width the short side and height the long side whatever
            // the orientation: 1080x2340 and 2340x1080 both give 1080 and 2340.
            screenWidth = displayMetrics!!.widthPixels.coerceAtMost(displayMetrics!!.heightPixels)
            screenHeight = displayMetrics!!.widthPixels.coerceAtLeast(displayMetrics!!.heightPixels)
            // measuredWidth and measuredHeight are read at call time and are 0 if the decor view
            // has not been measured yet.
            decorWidth = getDecorWidth(activity)
            decorHeight = getDecorHeight(activity)
            statusBarHeight = getStatusBarHeightSafe(activity)
            navigationBarHeight = getNavigationBarHeight(activity)
            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val point = Point()
            // getRealSize reports the full display size, and unlike the values above it is not
            // sorted into short and long sides, so it follows the current orientation.
            display.getRealSize(point)
            realWidth = point.x
            realHeight = point.y
            initialized = true
        }
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    fun getScreenHeight(): Int {
        return screenHeight
    }

    fun getStatusBarHeight(): Int {
        return statusBarHeight
    }

    fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncation rounds to nearest: density 2.75 and 10 dp give 27.5 + 0.5 =
        // 28 px.
        return (density * dp + 0.5f).toInt()
    }

    fun dpToPx(dp: Float): Int {
        return (density * dp + 0.5f).toInt()
    }

    /**
     * Based on the cached short side: with a width of 1080, a fraction of 0.25f gives 270.
     */
    fun getWidthPercent(fraction: Float): Int {
        return (fraction * getScreenWidth()).toInt()
    }

    private fun getStatusBarHeightSafe(activity: Activity?): Int {
        var height = 0
        if (activity == null) return height
        var rectSize: Rect
        try {
            // The static field in the internal dimen class holds a resource id, so its value is
            // parsed to Int and then resolved to pixels for this activity.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val field = clazz.getField("status_bar_height")
            height = field[`object`].toString().toInt()
            height = activity.resources.getDimensionPixelSize(height)
        } catch (e1: java.lang.Exception) {
            // Any failure above falls back to the top of the window's visible frame, which lies at
            // the status bar's bottom edge when the bar is shown.
            rectSize = Rect()
            val window = activity.window
            window.decorView.getWindowVisibleDisplayFrame(rectSize)
            height = rectSize.top
        }
        return height
    }

    private fun getDecorWidth(activity: Activity): Int {
        val window = activity.window
        val decorView = window.decorView
        return decorView.measuredWidth
    }

    private fun getDecorHeight(activity: Activity): Int {
        val window = activity.window
        val decorView = window.decorView
        return decorView.measuredHeight
    }

    /**
     * get status bar height
     */
    fun getStatusBarHeightFromResources(activity: Activity): Int {
        val resources = activity.resources
        // Looks up the framework resource by name instead of through reflection.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 获取系统状态栏高度
     * @param context context
     */
    fun getStatusBarHeightByReflection(context: Context): Int {
        var statusBarHeight = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = field[obj].toString().toInt()
            statusBarHeight = context.resources.getDimensionPixelSize(x)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return statusBarHeight
    }

    /**
     * Gets the navigation bar height, or 0 if the device has no navigation bar.
     */
    fun getNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        if (hasNavigationBar(context)) {
            val resources = context.resources
            // Only queried when hasNavigationBar is true, so devices reported as having no bar get
            // 0.
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    /**
     * detect the device have the soft button.
     */
    @SuppressLint("PrivateApi")
    fun hasNavigationBar(context: Context): Boolean {
        var result = false
        val resources = context.resources
        // getIdentifier returns 0 when the resource is missing, so the id > 0 check leaves result
        // false in that case.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            result = resources.getBoolean(id)
        }
        try {
            @SuppressLint("PrivateApi") val systemPropertiesClz = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClz.getMethod("get", String::class.java)
            // The system property overrides the resource value: "1" forces false, "0" forces true,
            // and any other value, including empty, keeps the resource result.
            val navBarOverride = m.invoke(systemPropertiesClz, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                result = false
            } else if ("0" == navBarOverride) {
                result = true
            }
        } catch (e: java.lang.Exception) {
            // A reflection failure keeps the resource-based result.
            e.printStackTrace()
        }

        return result
    }
}
