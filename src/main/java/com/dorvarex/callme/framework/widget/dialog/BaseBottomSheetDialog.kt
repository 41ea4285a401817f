/*
 * Base class for bottom sheet dialog fragments shown under a tag that the subclass supplies.
 * showDialog gets the fragment manager from the hosting BaseActivity, removes any fragment already
 * under that tag, shows this one and runs pending transactions at once. onCreateDialog builds a
 * CommonBottomSheetDialog with no title, which closes on outside taps and has a transparent window
 * background.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.platform.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tv.athena.klog.api.KLog

/**
@description ... 底部弹窗父类  基本支持和BottomSheetDialogFragment一致的功能
 */

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    abstract fun getDialogTag(): String

    fun showDialog(context: Context?) {
        // The context must be a BaseActivity; a null or other context makes this cast throw before
        // the try block is reached.
        val fm = (context as BaseActivity).supportFragmentManager
        showDialogInternal(fm)
    }

    private fun showDialogInternal(fm: FragmentManager) {
        try {
            val fragmentTransaction = fm.beginTransaction()
            val fragment: Fragment? = (fm.findFragmentByTag((getDialogTag())))
            fragment?.let {
                fragmentTransaction.remove(it).commit()
            }
            super.show(fm, getDialogTag())
            // 同步执行
            val execPendingActions = fm.executePendingTransactions()
            KLog.info(getDialogTag(), "立即执行 $execPendingActions")
        } catch (e: Exception) {
            KLog.error(getDialogTag(), "showDialog fail", e);
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = CommonBottomSheetDialog(activity!!, R.style.UserCardBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        val win = dialog.window
        if (win != null) {
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
