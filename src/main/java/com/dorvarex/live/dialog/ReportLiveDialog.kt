/*
 * Shows a dimmed dialog that lists report reasons. Each option first dismisses the dialog and then
 * calls the matching method on the optional listener, and cancel does the same.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.live.R

class ReportLiveDialog(
        context: Context,
        val listener: IReportLiveListener?
) : BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_report_tip
    }

    override fun initViews() {
        // The first three views use !!, so if one is missing from the layout the code throws. The
        // last two use ?. and are skipped silently when absent.
        findViewById<TextView>(R.id.tv_harassment)!!.setOnClickListener {
            dismiss()
            listener?.harassment()
        }
        findViewById<TextView>(R.id.tv_porn)!!.setOnClickListener {
            dismiss()
            listener?.pornFraud()
        }
        findViewById<TextView>(R.id.tv_politically)!!.setOnClickListener {
            dismiss()
            listener?.politically()
        }
        findViewById<TextView>(R.id.tv_incorrect)?.setOnClickListener {
            dismiss()
            listener?.incorrectInfo()
        }
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }
}
