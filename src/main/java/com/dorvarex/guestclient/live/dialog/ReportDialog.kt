/*
 * Shows a report dialog with three choices; each tap dismisses it and then notifies an optional
 * listener. Cancel and outside taps are disabled, and onKey makes the back key behave like the
 * cancel choice.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R

class ReportDialog(context: Context, val reportListener: IReportListener?) :
        BaseDialog(context, R.style.DialogStyleWithDim), DialogInterface.OnKeyListener {

    override fun getLayoutId(): Int = R.layout.dialog_report_tip

    override fun initViews() {
        findViewById<TextView>(R.id.tv_porn)!!.setOnClickListener {
            dismiss()
            reportListener?.pornFraud()
        }
        // Unlike tv_porn, whose !! throws if it is missing, these two views are looked up as
        // nullable, so a layout without them just skips their listeners.
        findViewById<TextView?>(R.id.tv_incorrect)?.setOnClickListener {
            dismiss()
            reportListener?.incorrectInfo()
        }
        findViewById<TextView?>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            reportListener?.cancel()
        }
        // With cancel disabled, back presses reach onKey, which dismisses the dialog and calls
        // cancel.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(this)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the press event matches, so the listener's cancel runs once per press, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            dismiss()
            reportListener?.cancel()
            return true
        }
        return false
    }
}
