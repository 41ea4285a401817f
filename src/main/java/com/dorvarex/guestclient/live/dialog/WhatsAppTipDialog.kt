/*
 * Shows a centered tip dialog with a single OK button that only dismisses it. No result goes back
 * to the caller.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.dpToPx
import com.dorvarex.guestclient.utils.getDisplayMetrics

class WhatsAppTipDialog(context: Context) : BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId(): Int =  R.layout.dialog_whats_app_tip

    override fun setupWindow() {
        window!!.run {
            val lp = attributes
            lp.gravity = Gravity.CENTER
            // The width is the screen width minus the dpToPx value for 60, the same sizing the
            // other centered dialogs use.
            lp.width = getDisplayMetrics().widthPixels - (60f).dpToPx()
            attributes = lp
        }
        // Only outside taps are disabled here; setCancelable is not called in this class.
        setCanceledOnTouchOutside(false)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener {
            dismiss()
        }
    }
}
