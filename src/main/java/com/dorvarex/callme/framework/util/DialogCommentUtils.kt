/*
 * Builds AlertDialogs anchored to the bottom of the screen, from either a ready View or a layout
 * resource. Each overload creates the dialog and attaches the view with zero spacing. It then
 * styles the window as a full-width, content-high sheet with a transparent background, a 0.8 dim
 * and a bottom animation. Finally it passes the dialog to showDialog and returns it. The two
 * overloads repeat the same window setup, so a change to one must be copied to the other.
 */
package com.dorvarex.callme.framework.util

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.platform.showDialog

object DialogCommentUtils {
    fun createDialog(context: Context?, view: View): AlertDialog {
        val dialog = AlertDialog.Builder(context).create()
        dialog.setCanceledOnTouchOutside(true)
        // The four zeros remove the spacing the dialog would otherwise put around the custom view.
        dialog.setView(view, 0, 0, 0, 0)

        // If the dialog has no window, styling is skipped but the dialog is still shown.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 设置各个属性
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 可以修改 transcation 的背景alpha等
            attributes = attributes.also { it.dimAmount = 0.8f }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setWindowAnimations(R.style.framework_dialog_bottom_anim)  // 添加动画
        }

        dialog.showDialog()
        return dialog
    }

    fun createDialog(context: Context?, layoutRes : Int): AlertDialog {
        val dialog = AlertDialog.Builder(context).create()
        dialog.setCanceledOnTouchOutside(true)
        // The layout is inflated with a null parent, so its root layout params are dropped; width
        // comes from setLayout instead.
        val view = LayoutInflater.from(context).inflate(layoutRes, null)
        dialog.setView(view, 0, 0, 0, 0)

        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 设置各个属性
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 可以修改 transcation 的背景alpha等
            attributes = attributes.also { it.dimAmount = 0.8f }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setWindowAnimations(R.style.framework_dialog_bottom_anim)  // 添加动画
        }

        dialog.showDialog()
        return dialog
    }


    interface AlertCallback {
        fun onClick(isLeft : Boolean)

        class AlertCallbackDefaults
    }
}
