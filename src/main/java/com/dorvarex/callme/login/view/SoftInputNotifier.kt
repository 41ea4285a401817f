/*
 * Posted by KeyboardScrollView after each layout to report a soft-input height to its listener.
 */
package com.dorvarex.callme.login.view

import com.dorvarex.callme.framework.util.ScreenUtils

internal class SoftInputNotifier(
        private val listener: KeyboardScrollView.OnSoftInputChangedListener,
        private val view: KeyboardScrollView, private val offset: Int)
    : Runnable {

    override fun run() {
        // Screen height minus navigation bar minus layout bottom, e.g. 2000 - 100 - 1500 = 400.
        val height = ScreenUtils.getScreenHeight() -
                ScreenUtils.getNavigationBarHeight(view.context) - offset
        if (view.lastKeyboardHeight == -1) {
            // Here is the first invoke where keyboard wasn't been shown yet
            view.lastKeyboardHeight = height
        }
        // A height equal to the first measured one is reported as 0, meaning no keyboard.
        listener.onSoftInputChanged(if (height == view.lastKeyboardHeight) 0 else height)
    }


}
