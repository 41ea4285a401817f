/*
 * Base for dialogs pinned to the bottom of the screen at full screen width. The init block removes
 * the title, inflates getLayoutId, applies setupWindow, then calls initViews. It runs in this base
 * constructor, so subclass overrides run before the subclass's own fields are initialized.
 */
package com.dorvarex.callme.commonresource.dialog

import android.content.Context
import android.view.Gravity
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import com.dorvarex.callme.commonresource.R
import com.dorvarex.callme.commonresource.display.getScreenMetrics

/**
 *  @description BaseDialog
 */
abstract class BaseDialog constructor(context: Context, theme : Int = R.style.DialogStyle) : AppCompatDialog(context, theme) {

    /**
     * The no-title feature must be requested before setContentView adds content, or the window
     * throws.
     */
    init {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(getLayoutId())
        setupWindow()

        initViews()
    }

    open fun setupWindow() {
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = getScreenMetrics().widthPixels
        window!!.attributes = params
    }

    abstract fun getLayoutId() : Int
    abstract fun initViews()
}
