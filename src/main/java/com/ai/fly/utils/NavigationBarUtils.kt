/*
 * Works out whether the on-screen navigation bar is showing and keeps the answer in a process-wide
 * flag. On API 20 and later, observeNavigationState installs a one-shot insets listener. That
 * listener compares the window's bottom inset with the bar height, which comes from the system
 * dimen and is 0 when the device reports no bar. It then updates the flag and notifies the caller.
 * On older versions the flag is set at once, by comparing the real display height with the usable
 * height. Because the flag is only updated asynchronously on newer versions,
 * isNavigationBarVisible can return the old value until the first insets pass.
 */
package com.ai.fly.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowInsets

object NavigationBarUtils {

    /**
     * 当前虚拟按键栏是否显示
     */
    private var navigationBarVisible = false

    /**
     * Also called by observeNavigationState; any caller can overwrite the value.
     */
    fun setNavigationBarVisible(isVisible: Boolean) {
        this.navigationBarVisible = isVisible
    }

    fun isNavigationBarVisible(): Boolean {
        return navigationBarVisible
    }

    private fun hasNavigationBar(activity: Activity): Boolean {

        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        display.getRealSize(realSize)
        // A difference between the real and usable heights is taken to mean that the bar takes up
        // space.
        return realSize.y != size.y
    }

    /**
     * 判断虚拟底部导航栏（物理返回键，home键，菜单键）是否正在显示
     *
     * @param activity
     * @param listener：如果确定虚拟导航栏是否显示,执行回调
     */
    fun observeNavigationState(activity: Activity?, listener: OnNavigationStateListener?) {
        // A null activity returns without changing the flag or calling the listener.
        if (activity == null) {
            return
        }

        // This is 0 when the device reports no bar, and the bar then never counts as visible.
        val navigationBarHeight = getNavigationBarHeight(activity)
        // On this path the listener is called later, from the insets pass; the older path below
        // never calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val window = activity.window
            window.decorView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
                    val paddingBottom: Int = if (insets != null) {
                        insets.systemWindowInsetBottom
                    } else {
                        0
                    }

                    // The bar counts as visible only when the bottom inset equals the bar height
                    // exactly. For a 126px bar, an inset of 126 gives true and an inset of 0 gives
                    // false.
                    val isVisible = insets != null && navigationBarHeight > 0 && paddingBottom == navigationBarHeight
                    setNavigationBarVisible(isVisible)
                    // A bottom inset taller than the bar updates the flag to false, but the
                    // listener is not called.
                    if (listener != null && paddingBottom <= navigationBarHeight) {
                        listener.onNavigationState(isVisible, paddingBottom)
                    }

                    // Removing the listener makes observation one-shot, so a later change needs
                    // another call.
                    activity.window.decorView.setOnApplyWindowInsetsListener(null)
                    // Passing the insets on to the view keeps the default insets handling.
                    return view.onApplyWindowInsets(insets)
                }
            })
        } else {
            navigationBarVisible = hasNavigationBar(activity)
        }
    }

    /**
     * 虚拟导航栏高度
     */
    private fun getNavigationBarHeight(activity: Activity): Int {
        // If the system reports no bar, the height is 0, and that makes the insets check above
        // always report the bar as hidden.
        if (hasNavigationBarOnDevice(activity)) {
            val resources = activity.resources
            return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))
        }
        return 0

    }

    /**
     * 底部是否展示导航栏
     */
    @SuppressLint("PrivateApi")
    private fun hasNavigationBarOnDevice(context: Context): Boolean {
        // The framework boolean is the starting answer, and it is false when the resource is
        // absent.
        val resId = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        var mf = if (resId > 0) {
            context.resources.getBoolean(resId)
        } else {
            false
        }
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", *arrayOf<Class<*>>(String::class.java))
            // A system property value of "1" forces the answer to false and "0" forces it to true.
            // Any other value, or a failed reflective lookup, keeps the framework answer.
            val navBarOverride = m.invoke(systemPropertiesClass, *arrayOf<Any>("qemu.hw.mainkeys")) as String
            if ("1" == navBarOverride) {
                mf = false
            } else if ("0" == navBarOverride) {
                mf = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mf
    }

    interface OnNavigationStateListener {

        /**
         * navigationBarHeight receives the bottom inset that was measured, not the value from the
         * system dimen.
         */
        fun onNavigationState(isShowing: Boolean, navigationBarHeight: Int)
    }
}
