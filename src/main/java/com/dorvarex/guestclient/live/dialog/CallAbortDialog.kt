/*
 * Shows a centered two-choice dialog and forwards the tapped choice to an optional listener. Each
 * button dismisses the dialog first and then calls goAway or cancel. With a null listener, a tap
 * only closes the dialog.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.dpToPx
import com.dorvarex.guestclient.utils.getDisplayMetrics

class CallAbortDialog(context: Context, val abortListener: ICallAbortListener?)
    : BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId(): Int = R.layout.dialog_call_abort_tip

    override fun setupWindow() {
        window!!.run {
            val lp = attributes
            lp.gravity = Gravity.CENTER
            // The width is the screen width in pixels minus the dpToPx value for 60, so the dialog
            // sits centered with a margin on each side.
            lp.width = getDisplayMetrics().widthPixels - (60f).dpToPx()
            attributes = lp
        }
    }

    override fun initViews() {
        // The !! throws if the layout has no tv_go_away view.
        findViewById<TextView>(R.id.tv_go_away)!!.setOnClickListener {
            dismiss()
            abortListener?.goAway()
        }
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
            abortListener?.cancel()
        }
    }
}
